/*
 * Sells SKUs through Amazon's purchasing service, which answers each request later by calling back
 * this object as its registered listener. start asks for product data on the SKU names. The
 * available SKUs from that answer go to offer in the shared base, which turns them into what the
 * listener sees. A chosen SKU's purchase goes to the store, and a successful answer passes its SKU
 * and receipt id to fulfill, which reports them to the channel.
 */
package com.cisco.infinitevideo.commonlib.inapp;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestStatus;
import com.amazon.device.iap.model.UserDataResponse;
import com.cisco.infinitevideo.api.SkuGeneric;
import com.cisco.infinitevideo.commonlib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Buys in Amazon's store, whose answers come to its listener.
 */
public class AmazonInAppHandler extends InAppHandler implements PurchasingListener {

    AmazonInAppHandler(InAppHandlerListener listener, Activity activity) {
        super(listener, activity);
        // Registering first is what lets the product and purchase answers reach this handler.
        PurchasingService.registerListener(activity, this);
    }

    @Override
    public void start(List<SkuGeneric> skus) {
        // Names go into a set, so a SKU listed twice is asked for only once.
        PurchasingService.getProductData(new HashSet<>(names(skus)));
    }

    @Override
    protected void purchase(String sku) {
        PurchasingService.purchase(sku);
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // A failed user-data request reports the store as unavailable; a successful one changes
        // nothing.
        if (response.getRequestStatus() != RequestStatus.SUCCESSFUL) {
            mListener.onError(false, mActivity.getString(R.string.inapp_not_available));
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        if (response.getRequestStatus() != RequestStatus.SUCCESSFUL) {
            mListener.onError(false, mActivity.getString(R.string.inapp_not_available));
            return;
        }
        // Keeps the requested SKUs minus the unavailable ones. For example, a, b and c requested
        // with b unavailable leaves a and c, and offer then asks the user to choose.
        List<String> onSale = new ArrayList<>(response.getRequestedSkus());
        onSale.removeAll(response.getUnavailableSkus());
        offer(onSale);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        if (response.getRequestStatus() == RequestStatus.SUCCESSFUL) {
            fulfill(response.getSku(), response.getReceiptId());
        } else {
            mListener.onError(false, mActivity.getString(R.string.inapp_purchase_failed));
        }
    }
}
