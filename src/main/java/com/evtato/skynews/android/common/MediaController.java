/*
 * Wraps a player built by IPlayerFactory and drives it from a playing screen. On start,
 * MobileControllerAdapter sends the playlist's current clip to login, to purchase or to loading.
 * Loading fetches the stream URL, then createPlayer builds the player, wraps it in a
 * MediaController and starts it at the resume position. The player's callback drives the screen's
 * progress dialog, saves the stop position on the clip and ends the activity on completion or
 * after an error. The screen's lifecycle methods pause, resume, stop and destroy the player
 * through one field, which stays null until a player is built.
 */
package com.evtato.skynews.android.common;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.commonlib.players.IPlayerFactory;
import com.cisco.infinitevideo.commonlib.players.MediaControllerTV;
import com.cisco.infinitevideo.commonlib.utils.ErrorUtils;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractInfiniteVideoActivity;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;

/**
 * A running player, and (MobileControllerAdapter) what the player screens do with it.
 */
public class MediaController {

    /**
     * Every method of this class delegates to this player; isPaused, play and destroy are reached
     * through getPlayer.
     */
    private final IPlayerFactory.IPlayer mPlayer;

    MediaController(IPlayerFactory.IPlayer player) {
        mPlayer = player;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stopPlayback();
    }

    public IPlayerFactory.IPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Plays the playlist's current clip on a screen: a free or bought clip is played, one that
     * needs a signed-in user starts the login, one that must be bought the purchase. It hears the
     * player's callbacks, and follows the screen's life.
     */
    public abstract static class MobileControllerAdapter {

        protected final AbstractInfiniteVideoActivity activity;
        protected final View mRoot;
        protected MediaController mPlayer;

        public MobileControllerAdapter(AbstractInfiniteVideoActivity activity, View root) {
            this.activity = activity;
            mRoot = root;
        }

        /**
         * Login is checked before entitlement, so a clip that needs both a signed-in user and a
         * purchase goes to startLoginFlow first. Only an entitled clip shows the loading progress,
         * which onPlay or showPlaybackError later dismisses.
         */
        public void start() {
            MovieClip clip = App.getPlaylist().getCurrentClip();
            if (clip.isLoginRequired() && !Channel.getInstance().hasLoggedIn()) {
                startLoginFlow(clip);
            } else if (!Channel.getInstance().hasEntitlement(clip.getSkus(false))) {
                doInApp();
            } else {
                activity.showProgress(null, activity.getString(R.string.loading));
                loadStreamAndPlay(clip);
            }
        }

        private void loadStreamAndPlay(MovieClip clip) {
            // The stream URL loads asynchronously. On success, createPlayer reads the playlist's
            // current clip again rather than this argument, so the current clip must not change
            // before the result arrives.
            clip.loadStreamUrl(new Channel.OnRemoteResultListener() {
                @Override
                public void onResult(OmsObj obj, Exception fatal) {
                    if (OmsObj.isApiSuccess(obj)) {
                        createPlayer(mRoot);
                    } else {
                        showPlaybackError(fatal.getMessage());
                    }
                }
            });
        }

        /** Builds the player in root and plays the clip, from its last position when resumable. */
        protected void createPlayer(View root) {
            MovieClip clip = App.getPlaylist().getCurrentClip();
            IPlayerFactory.IPlayer player = IPlayerFactory.createPlayer(activity, true);
            player.init(root, clip, mCallback);
            if (AppConsts.getGUITheme() == AppConsts.eGUITheme.eLeanbackLike) {
                player.setMediaController2(new MediaControllerTV(player, root));
            }
            // mPlayer is set before setVideoPath because playback started there leads to onPlay,
            // which uses mPlayer.
            mPlayer = new MediaController(player);
            // The last position is kept in seconds and the player wants milliseconds: a stored 95
            // starts playback at 95000, and a clip that isn't resumable starts at 0.
            int start = App.getPlaylist().isCurrentClipResumable() ? clip.getLastPosition() * 1000 : 0;
            player.setVideoPath(clip.getStreamUrl(), start, clip);
        }

        /** The clip must be bought first. */
        public abstract void doInApp();

        /** The clip needs a signed-in user. */
        public abstract void startLoginFlow(MovieClip clip);

        /** Asks the user's TV provider (Adobe Pass) to authorize the clip before it plays. */
        public void doAuthZFlow(final MovieClip clip) {
            AccessEnabler enabler = AccessEnabler.getInstance(activity);
            enabler.setDelegate(new AccessEnabler.Delegate() {
                @Override
                public void setToken(String token, String resourceId) {
                    // Authorization only gates loading: once a token arrives, the stream is loaded
                    // and played as in start.
                    loadStreamAndPlay(clip);
                }

                @Override
                public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
                    showPlaybackError(errorDescription);
                }
            });
            enabler.checkAuthorization(AppConsts.CHANNEL_CODE);
        }

        /** Shows the error; the player closes when it is dismissed. */
        public void showPlaybackError(String message) {
            activity.dismissProgress();
            // Any button of the dialog finishes the activity, so a playback error ends the playing
            // screen once the dialog is dismissed.
            ErrorUtils.displayError(activity, null, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
        }

        public void onPause() {
            // Until the first player is built mPlayer is null, so each lifecycle method does
            // nothing then.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }

        /** A paused player plays on; a stopped one starts again. */
        public void onResume() {
            if (mPlayer != null) {
                // A player left paused by onPause resumes where it was. One that is neither paused
                // nor playing, such as after onStop, is rebuilt, starting from the position saved
                // on the clip when the clip is resumable.
                if (mPlayer.getPlayer().isPaused()) {
                    mPlayer.getPlayer().play();
                } else if (!mPlayer.isPlaying()) {
                    createPlayer(mRoot);
                }
            }
        }

        public void onStop() {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        }

        public void onDestroyView() {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.getPlayer().destroy();
            }
        }

        public boolean contentKeyEventHandler(KeyEvent event) {
            // With no player the key is reported as unhandled, so the screen can deal with it.
            return mPlayer != null && mPlayer.getPlayer().onKeyUp(event.getKeyCode(), event);
        }

        /** What the player reports. */
        private final IPlayerFactory.PlayerCallback mCallback = new IPlayerFactory.PlayerCallback() {
            @Override
            public void onLoad() {
                activity.showProgress(null, activity.getString(R.string.loading));
            }

            @Override
            public void onPlay() {
                activity.dismissProgress();
                // The controls are enabled only once playback has begun.
                mPlayer.getPlayer().enableMediaController(true);
            }

            @Override
            public void onPause() {
            }

            /** Stopping keeps the position on the clip, to resume there. */
            @Override
            public void onStop(int positionMillis) {
                // Stored in whole seconds: a stop at 95500 ms keeps 95, and createPlayer later
                // restarts at 95000 ms.
                App.getPlaylist().getCurrentClip().setLastPosition(positionMillis / 1000);
            }

            @Override
            public void onSeek(int fromMillis, int toMillis) {
            }

            @Override
            public void onAdStop() {
            }

            @Override
            public void onBufferingStart() {
                activity.showProgress(null, activity.getString(R.string.loading));
            }

            @Override
            public void onBufferingEnd() {
                activity.dismissProgress();
            }

            @Override
            public void onCompleted() {
                // The end of the clip closes the playing screen.
                activity.finish();
            }

            @Override
            public void onError(int what, int extra, String message) {
                // The player's own message is not shown; the user sees the general error text.
                showPlaybackError(activity.getString(R.string.general_error));
            }

            @Override
            public void onText(String text, boolean clear) {
            }

            @Override
            public void onSendBitrateInfo(int bitrate) {
            }
        };
    }
}
