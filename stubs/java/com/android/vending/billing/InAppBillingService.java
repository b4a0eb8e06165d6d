/*
 * Stand-in for the Play Store's in-app billing service (billing, not had here). It sells every
 * product that the app asks for, but nobody pays here: its purchase screen answers with an error,
 * and the user owns no purchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;

    private final Context mContext;

    public InAppBillingService(Context context) {
        mContext = context;
    }

    /** The products on sale among skus. */
    public List<String> getSkuDetails(List<String> skus) {
        return new ArrayList<>(skus);
    }

    /** The store's purchase screen for the product; it answers in the activity's result. */
    public Intent getBuyIntent(String sku) {
        return new Intent(mContext, PurchaseActivity.class).putExtra("sku", sku);
    }

    /** The purchase data of what the user owns. */
    public List<String> getPurchases() {
        return new ArrayList<>();
    }

    /** The purchase screen: the payment does not go through. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putExtra(RESPONSE_CODE, RESULT_ERROR));
            finish();
        }
    }
}
