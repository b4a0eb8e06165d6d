/*
 * Stand-in for the platform SDK's category (see Channel): a content category with its spotlight
 * clips and sub-categories, a sub-category with its clips, an EPG category, or a system category
 * (1 account, 2 search, 3 favourites, 6 help, 11 contact, 13 terms) with its text.
 */
package com.cisco.infinitevideo.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Category extends OmsObj {

    private final String mLabel;
    private final int mType;
    private final String mData;
    private final boolean mEpg;
    private final ContentSet mSpotlights;
    private final ContentSet mSubCategories;
    private final ContentSet mClips;

    Category(JSONObject json, Channel channel) throws Exception {
        mLabel = json.getString("label");
        mType = json.optInt("type");
        mData = json.optString("data");
        mEpg = json.optBoolean("epg");
        mSpotlights = new ContentSet(channel.clips(json.optJSONArray("spotlights") == null
                ? new JSONArray() : json.getJSONArray("spotlights")));
        mClips = new ContentSet(channel.clips(json.optJSONArray("clips") == null
                ? new JSONArray() : json.getJSONArray("clips")));
        List<OmsObj> subs = new ArrayList<>();
        JSONArray array = json.optJSONArray("sub_categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            subs.add(new Category(array.getJSONObject(i), channel));
        }
        mSubCategories = new ContentSet(subs);
    }

    public String getLabel() {
        return mLabel;
    }

    /** The system category number; 0 for content and EPG categories. */
    public int getCategoryType() {
        return mType;
    }

    /** The text of a system category (help, contact, terms). */
    public String getCategoryData() {
        return mData;
    }

    public boolean isEpg() {
        return mEpg;
    }

    public ContentSet getSpotlightSet() {
        return mSpotlights;
    }

    /** The sub-categories, one row each on the category screen. */
    public ContentSet getCategorySet(boolean refresh) {
        return mSubCategories;
    }

    /** The clips of a sub-category. */
    public ContentSet getContentSet() {
        return mClips;
    }

    @Override
    public String toString() {
        return mLabel;
    }
}
