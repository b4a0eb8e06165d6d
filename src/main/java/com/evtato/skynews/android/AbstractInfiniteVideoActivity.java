package com.evtato.skynews.android;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of every screen: the progress dialog shown while the channel answers.
 */
public abstract class AbstractInfiniteVideoActivity extends Activity {

    private ProgressDialog mProgress;

    public void showProgress(String title, String message) {
        dismissProgress();
        mProgress = ProgressDialog.show(this, title, message, true);
    }

    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public boolean hasProgress() {
        return mProgress != null;
    }
}
