package com.evtato.skynews.android.legacy.player;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cisco.infinitevideo.commonlib.inapp.InAppHandler;
import com.evtato.skynews.android.common.inapp.AbstractInAppHelper;

import java.util.List;

/**
 * The player's purchase: the clip's SKUs (or, on restore, the application's), the user's choice
 * among several, and the prompt's listener told how it ended.
 */
class InAppHelper extends AbstractInAppHelper {

    private final InAppUI.OnInAppUIListener mListener;

    InAppHelper(InAppUI.OnInAppUIListener listener) {
        mListener = listener;
    }

    @Override
    public void onInitialized() {
        if (skuRestoreFlag) {
            startRestoreFlow();
        } else {
            startFlow();
        }
    }

    @Override
    public void onSkuSelectionRequired(final List<InAppHandler.InAppHandlerListener.PurchasableSku> availableSkus) {
        activity.dismissProgress();
        String[] names = new String[availableSkus.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = availableSkus.get(i).getSKU();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSkuReadyForPurchase(availableSkus.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onError(true, null);
                    }
                })
                .show();
    }

    /** The error was shown (or the user cancelled): the player closes. */
    @Override
    protected void onInAppAborted() {
        mListener.onError(true, null);
    }

    /** A bought clip plays in the player that asked for it; a restore goes to the start. */
    @Override
    public void onPurchased() {
        activity.dismissProgress();
        if (clip != null) {
            mListener.onPurchased();
        } else {
            super.onPurchased();
        }
    }
}
