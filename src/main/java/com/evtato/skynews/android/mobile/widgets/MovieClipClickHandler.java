package com.evtato.skynews.android.mobile.widgets;

import com.cisco.infinitevideo.api.MovieClip;

/**
 * What a tap on a clip does.
 */
public interface MovieClipClickHandler {

    enum ACTION {
        /** Play the clip full screen. */
        PLAYBACK_FULL_SCREEN,
        /** Open the clip's detail. */
        DETAIL
    }

    void onMovieClipClicked(MovieClip clip, ACTION action);
}
