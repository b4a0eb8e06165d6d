package com.evtato.skynews.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.cisco.infinitevideo.api.MovieClip;
import com.evtato.skynews.android.legacy.account.UserAccountActivity;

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

    /** The clip needs a signed-in user: this screen gives way to the account screen. */
    public void focusOnUserAccount(MovieClip clip) {
        startActivity(new Intent(this, UserAccountActivity.class));
        finish();
    }
}
