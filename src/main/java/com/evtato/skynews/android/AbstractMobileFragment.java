/*
 * Gives mobile fragments a loading dialog through their activity, and opens a tapped clip either
 * in full-screen playback or on its detail screen.
 */
package com.evtato.skynews.android;

import android.app.Fragment;

import com.cisco.infinitevideo.api.MovieClip;
import com.evtato.skynews.android.mobile.widgets.MovieClipClickHandler;

/**
 * Base of the mobile screens' fragments: the progress, and what a tapped clip does.
 */
public abstract class AbstractMobileFragment extends Fragment implements MovieClipClickHandler {

    public void showProgress(boolean show) {
        // The activity must extend AbstractInfiniteVideoActivity, or this cast fails.
        AbstractInfiniteVideoActivity activity = (AbstractInfiniteVideoActivity) getActivity();
        if (show) {
            activity.showProgress(null, getString(R.string.loading));
        } else {
            activity.dismissProgress();
        }
    }

    @Override
    public void onMovieClipClicked(MovieClip clip, ACTION action) {
        // Full-screen playback starts resumable and not deep-linked; every other action opens the
        // detail screen.
        if (action == ACTION.PLAYBACK_FULL_SCREEN) {
            App.startVideo(getActivity(), clip, true, false);
        } else {
            App.startDetail(getActivity(), clip);
        }
    }
}
