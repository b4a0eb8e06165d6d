/*
 * Shows a purchase prompt for a clip and hands Buy to an InAppHelper, whose results reach the
 * OnInAppUIListener given to onCreate. onCreate must run before displayInApp, since Buy uses
 * mHelper and Cancel uses mListener; it also calls onInitialized on the listener at once. Cancel
 * reports onError with wasCancelled true and no message.
 */
package com.evtato.skynews.android.legacy.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.cisco.infinitevideo.api.MovieClip;
import com.evtato.skynews.android.AbstractInfiniteVideoActivity;
import com.evtato.skynews.android.R;

/**
 * The in-app purchase prompt of a clip: Buy runs the purchase in the device's store.
 */
public class InAppUI {

    public interface OnInAppUIListener {
        void onInitialized();

        void onError(boolean wasCancelled, String errorMessage);

        void onPurchased();
    }

    private OnInAppUIListener mListener;
    private InAppHelper mHelper;

    public void onCreate(OnInAppUIListener listener) {
        mListener = listener;
        mHelper = new InAppHelper(listener);
        listener.onInitialized();
    }

    public void displayInApp(final Activity activity, final MovieClip clip, Drawable logo) {
        // Not cancelable, so back cannot dismiss it; it ends only through Buy or Cancel.
        new AlertDialog.Builder(activity)
                .setIcon(logo)
                .setTitle(clip.getTitle())
                .setMessage(R.string.inapp_prompt)
                .setCancelable(false)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AbstractInfiniteVideoActivity) activity).showProgress(null, null);
                        // The activity must be an AbstractInfiniteVideoActivity; the progress
                        // stays up until the helper dismisses it.
                        mHelper.load(clip, null, (AbstractInfiniteVideoActivity) activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onError(true, null);
                    }
                })
                .show();
    }

    /** The store's purchase screen answers here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before onCreate there is no helper, so false lets the caller handle the result.
        return mHelper != null && mHelper.onActivityResult(requestCode, resultCode, data);
    }
}
