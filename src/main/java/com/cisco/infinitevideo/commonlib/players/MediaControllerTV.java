package com.cisco.infinitevideo.commonlib.players;

import android.view.KeyEvent;

/**
 * The TV remote's control of a player: play/pause, play, pause, and skipping 10 s back or on.
 */
public class MediaControllerTV {

    private static final int SKIP_MILLIS = 10000;

    private final IPlayerFactory.IPlayer mPlayer;
    private boolean mEnabled;

    public MediaControllerTV(IPlayerFactory.IPlayer player) {
        mPlayer = player;
    }

    public void showMediaController(boolean show) {
    }

    public void enableMediaController(boolean enable) {
        mEnabled = enable;
    }

    /** @return true when the key is the controller's; it acts when the key goes down. */
    public boolean handleKeyEvent(KeyEvent event) {
        if (!mEnabled) {
            return false;
        }
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (down && mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else if (down) {
                    mPlayer.play();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (down) {
                    mPlayer.play();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (down) {
                    mPlayer.pause();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (down && !mPlayer.isLive()) {
                    int skip = event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND ? -SKIP_MILLIS : SKIP_MILLIS;
                    mPlayer.seekTo(mPlayer.getCurrentPosition() + skip);
                }
                return true;
            default:
                return false;
        }
    }
}
