package com.evtato.skynews.android;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * Base of the legacy screens' fragments: the root view, the progress dialog and the keys that
 * the activity hands on.
 */
public abstract class AbstractLegacyFragment extends Fragment {

    protected View mRoot;

    public void showProgress(String title, String message) {
        ((AbstractInfiniteVideoActivity) getActivity()).showProgress(title, message);
    }

    public void dismissProgress() {
        if (getActivity() != null) {
            ((AbstractInfiniteVideoActivity) getActivity()).dismissProgress();
        }
    }

    public boolean hasProgress() {
        return ((AbstractInfiniteVideoActivity) getActivity()).hasProgress();
    }

    /** @return true when the fragment used the key. */
    public boolean contentKeyEventHandler(KeyEvent event) {
        return false;
    }
}
