/*
 * Stand-in for Amazon's in-app purchasing (billing, not had here). It sells every product that
 * the app asks for, but nobody pays here: every purchase fails. Answers reach the listener later,
 * on the main looper.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestStatus;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Set;

public final class PurchasingService {

    private static PurchasingListener sListener;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void registerListener(Context context, PurchasingListener listener) {
        sListener = listener;
    }

    public static void getUserData() {
        final PurchasingListener listener = sListener;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(RequestStatus.SUCCESSFUL));
            }
        });
    }

    public static void getProductData(final Set<String> skus) {
        final PurchasingListener listener = sListener;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(RequestStatus.SUCCESSFUL, skus, new HashSet<String>()));
            }
        });
    }

    /**
     * Every purchase answers FAILED with no receipt here, and these calls return nothing. Amazon's
     * service returns a RequestId for each request, and its purchases can succeed.
     */
    public static void purchase(final String sku) {
        final PurchasingListener listener = sListener;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(RequestStatus.FAILED, sku, null));
            }
        });
    }
}
