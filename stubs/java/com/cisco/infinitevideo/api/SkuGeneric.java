/*
 * Stand-in for the platform SDK's SKU (see Channel): a product of the store that buys one clip,
 * or the whole application.
 */
package com.cisco.infinitevideo.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SkuGeneric extends OmsObj {

    private final String mSku;
    private final boolean mApplication;

    SkuGeneric(JSONObject json) throws Exception {
        mSku = json.getString("sku");
        mApplication = json.optBoolean("application");
    }

    public String getSku() {
        return mSku;
    }

    boolean isApplicationSku() {
        return mApplication;
    }

    public ContentSet toContentSet() {
        List<OmsObj> list = new ArrayList<>();
        list.add(this);
        return new ContentSet(list);
    }

    @Override
    public String toString() {
        return mSku;
    }
}
