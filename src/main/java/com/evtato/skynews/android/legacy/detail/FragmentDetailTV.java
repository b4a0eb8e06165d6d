package com.evtato.skynews.android.legacy.detail;

import android.view.KeyEvent;

/**
 * The leanback detail page: the detail page, where the remote's play keys play the clip.
 */
public class FragmentDetailTV extends FragmentDetail {

    @Override
    public boolean contentKeyEventHandler(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                startVideo(this, mVideo);
                return true;
            default:
                return false;
        }
    }
}
