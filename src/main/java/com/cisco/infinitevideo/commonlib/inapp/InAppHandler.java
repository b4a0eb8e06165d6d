package com.cisco.infinitevideo.commonlib.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.api.SkuGeneric;
import com.cisco.infinitevideo.commonlib.R;
import com.cisco.infinitevideo.internal.AppConsts;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys SKUs in the device's store: Google Play, or Amazon's on an Amazon device. The store says
 * which of the SKUs it sells; a bought one is reported to the channel, which grants it.
 */
public abstract class InAppHandler {

    public interface InAppHandlerListener {

        interface PurchasableSku {
            String getSKU();

            /** Opens the store's purchase of this SKU. */
            void purchaseSku();
        }

        /** The store is ready. */
        void onInitialized();

        void onError(boolean isCancel, String message);

        /** The purchase is done and the channel granted it. */
        void onPurchased();

        void onSkuReadyForPurchase(PurchasableSku sku);

        void onSkuSelectionRequired(List<PurchasableSku> availableSkus);
    }

    /** Purchases that the store already holds are reported to the channel as they are found. */
    public boolean autoFulfillPurchases = false;

    protected final InAppHandlerListener mListener;
    protected final Activity mActivity;

    protected InAppHandler(InAppHandlerListener listener, Activity activity) {
        mListener = listener;
        mActivity = activity;
    }

    /** With notifyInitialized, the listener hears onInitialized once the store is ready. */
    public static InAppHandler create(final InAppHandlerListener listener, Activity activity, boolean notifyInitialized) {
        InAppHandler handler = AppConsts.getDeviceType(activity) == AppConsts.eDeviceType.eAndroid
                ? new GoogleInAppHandler(listener, activity) : new AmazonInAppHandler(listener, activity);
        if (notifyInitialized) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized();
                }
            });
        }
        return handler;
    }

    public void start(ContentSet skus) {
        List<SkuGeneric> list = new ArrayList<>();
        for (int i = 0; i < skus.count(); i++) {
            list.add((SkuGeneric) skus.item(i));
        }
        start(list);
    }

    /** Asks the store which of the SKUs it sells, then offers those. */
    public abstract void start(List<SkuGeneric> skus);

    protected abstract void purchase(String sku);

    /** One SKU on sale is ready to buy; of several the user chooses. */
    protected void offer(List<String> onSale) {
        List<InAppHandlerListener.PurchasableSku> skus = new ArrayList<>();
        for (final String sku : onSale) {
            skus.add(new InAppHandlerListener.PurchasableSku() {
                @Override
                public String getSKU() {
                    return sku;
                }

                @Override
                public void purchaseSku() {
                    purchase(sku);
                }
            });
        }
        if (skus.isEmpty()) {
            mListener.onError(false, mActivity.getString(R.string.inapp_not_available));
        } else if (skus.size() == 1) {
            mListener.onSkuReadyForPurchase(skus.get(0));
        } else {
            mListener.onSkuSelectionRequired(skus);
        }
    }

    /** Hands the store's receipt to the channel; once it grants the SKU, the purchase is done. */
    protected void fulfill(String sku, String receipt) {
        Channel.getInstance().postPurchase(sku, receipt, new Channel.OnRemoteResultListener() {
            @Override
            public void onResult(OmsObj obj, Exception fatal) {
                if (OmsObj.isApiSuccess(obj)) {
                    mListener.onPurchased();
                } else {
                    mListener.onError(false, fatal.getMessage());
                }
            }
        });
    }

    protected static List<String> names(List<SkuGeneric> skus) {
        List<String> names = new ArrayList<>();
        for (SkuGeneric sku : skus) {
            names.add(sku.getSku());
        }
        return names;
    }
}
