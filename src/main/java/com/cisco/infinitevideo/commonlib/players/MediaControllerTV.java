package com.cisco.infinitevideo.commonlib.players;

import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cisco.infinitevideo.commonlib.R;

/**
 * The TV remote's control of a player: play/pause, play, pause, and skipping 10 s back or on.
 * While shown, it shows the position and the length over the player.
 */
public class MediaControllerTV {

    private static final int SKIP_MILLIS = 10000;

    private final IPlayerFactory.IPlayer mPlayer;
    private final TextView mTime;
    private boolean mEnabled;

    /** The time is kept current at each second of the position; a stopped player's controller hides. */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            if (!mPlayer.isPlaying() && !mPlayer.isPaused()) {
                showMediaController(false);
                return;
            }
            int position = mPlayer.getCurrentPosition();
            mTime.setText(DateUtils.formatElapsedTime(position / 1000) + " / "
                    + DateUtils.formatElapsedTime(mPlayer.getDuration() / 1000));
            mTime.postDelayed(this, 1000 - position % 1000);
        }
    };

    /** @param root holds the TV controller's view */
    public MediaControllerTV(IPlayerFactory.IPlayer player, View root) {
        mPlayer = player;
        mTime = root.findViewById(R.id.tvControllerTime);
    }

    public void showMediaController(boolean show) {
        mTime.removeCallbacks(mUpdate);
        mTime.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mUpdate.run();
        }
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
