/*
 * Sells SKUs through Google Play's billing service. start offers the SKUs whose details the
 * service returns. A purchase opens the store's buy screen for a result, and the activity must
 * pass that result to onPurchaseFinished. It turns the returned purchase data into a SKU and
 * receipt for the base to report to the channel. onQueryPurchases sends purchases the store
 * already holds down the same path.
 */
package com.cisco.infinitevideo.commonlib.inapp;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.cisco.infinitevideo.api.SkuGeneric;
import com.cisco.infinitevideo.commonlib.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Buys in Google Play: the store's purchase screen answers through the activity's result.
 */
public class GoogleInAppHandler extends InAppHandler {

    /**
     * Marks the buy screen's result; onPurchaseFinished leaves results with any other request code
     * alone.
     */
    static final int PURCHASE_REQUEST = 10001;

    private final InAppBillingService mService;

    GoogleInAppHandler(InAppHandlerListener listener, Activity activity) {
        super(listener, activity);
        mService = new InAppBillingService(activity);
    }

    @Override
    public void start(List<SkuGeneric> skus) {
        offer(mService.getSkuDetails(names(skus)));
    }

    @Override
    protected void purchase(String sku) {
        mActivity.startActivityForResult(mService.getBuyIntent(sku), PURCHASE_REQUEST);
    }

    /** The purchase screen's answer. @return true when the result was the purchase's. */
    public boolean onPurchaseFinished(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST) {
            return false;
        }
        // Missing data counts as a user cancel; data without a response code counts as an error.
        int response = data == null ? InAppBillingService.RESULT_USER_CANCELED
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_ERROR);
        // A non-OK activity result or a user cancel reports a cancel with no message; any other
        // non-OK response reports a failed purchase.
        if (resultCode != Activity.RESULT_OK || response == InAppBillingService.RESULT_USER_CANCELED) {
            mListener.onError(true, null);
        } else if (response != InAppBillingService.RESULT_OK) {
            mListener.onError(false, mActivity.getString(R.string.inapp_purchase_failed));
        } else {
            fulfill(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
        }
        return true;
    }

    /** Looks up what the user owns in the store; a restore (or autoFulfillPurchases) reports it to the channel. */
    public void onQueryPurchases(boolean restore) {
        // Without restore or autoFulfillPurchases, purchases the user already owns are not
        // reported.
        if (restore || autoFulfillPurchases) {
            for (String purchase : mService.getPurchases()) {
                fulfill(purchase);
            }
        }
    }

    private void fulfill(String purchaseData) {
        try {
            // The JSON's productId becomes the SKU and the whole JSON string is the receipt; JSON
            // that fails to parse or lacks productId reports a failed purchase.
            fulfill(new JSONObject(purchaseData).getString("productId"), purchaseData);
        } catch (JSONException e) {
            mListener.onError(false, mActivity.getString(R.string.inapp_purchase_failed));
        }
    }
}
