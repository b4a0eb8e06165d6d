/*
 * Android TV player fragment that inflates the TV layout, shows a loading dialog and installs a
 * controller that may offer a resume prompt before creating the player. The prompt appears only
 * when the account is linked, the clip is not live, and the stored position lies between 5% and
 * 95% of the duration. Otherwise playback starts from the beginning. On pause it may keep playing
 * behind another activity and stores the position in seconds. On resume it rebuilds playback when
 * the player is neither playing nor paused.
 */
package com.evtato.skynews.android.legacy.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.commonlib.players.IPlayerFactory;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.AbstractLegacyActivity;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;

public class FragmentPlayerTV extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot must be set before initialize, because the controller is built from it.
        mRoot = inflater.inflate(R.layout.player_tv_main, container, false);

    	super.onCreateView(inflater, container, savedInstanceState);
        // The loading dialog shows first; the resume prompt and the terms overlay dismiss it.
        ((AbstractLegacyActivity) getActivity()).showProgress(null, null);
        super.initialize(new MediaControllerTv(getActivity(), mRoot, ((AbstractLegacyActivity) getActivity()).getInAppUI()));

        // Hides the logo in the activity's own layout, not in this fragment's view.
        getActivity().findViewById(R.id.logo).setVisibility(View.GONE);
        View player = mRoot.findViewById(R.id.player);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) player.getLayoutParams();
        // Only outside Google TV are the player's margins zeroed; on Google TV the layout margins
        // are kept.
        if (!App.isGoogleTV(getActivity())) {
            mlp.setMargins(0, 0, 0, 0);
            player.setLayoutParams(mlp);
        }

        return mRoot;
    }
    
    /**
     * Handle callback when the activity may no longer stay visible behind another activity;
     * playback is stopped.
     */
    public void onVisibleBehindCanceled() {
    	// Stops through the controller, the same call the fragment's onStop forwards.
    	mediaPlayer.onStop();
    }
    
    /**
     * Derive from base class which controls the players UI and state, adding a resume prompt.
     */
    private class MediaControllerTv extends MediaPlayerLegacy {

		public MediaControllerTv(Activity activity, View root, InAppUI inAppUI) {
			super(activity, root, inAppUI);
		}
		@Override
		protected void createPlayer(View root) {
			MovieClip clip = App.getPlaylist().getCurrentClip();
            // Stays 0 when not linked, which forces the direct-play branch.
            int position = 0;
            if (AppConsts.isLinked()) {
                position = clip.getLastPosition();
            }
            int duration = clip.getDuration();
            // Example: duration 600 gives start 30 and end 570. A position of 300 shows the
            // prompt, while 20 or 580 plays from the start.
            int start = (int) (0.05 * duration);
            int end = (int) (0.95 * duration);
            if (position <= 0 || position < start || position >= end || App.getPlaylist().isLive()) {
                App.getPlaylist().setCurrentClipIsResumable(false);
                play();
            } else {
                // play() is not called on this branch, so the loading dialog shown in onCreateView
                // is dismissed here.
                activity.dismissProgress();
                final View view = mRoot.findViewById(R.id.resumePrompt);
                view.setVisibility(View.VISIBLE);
                Button btn = view.findViewById(R.id.detailBtnPlay);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Play marks the clip not resumable and Resume marks it resumable; both
                        // then go through play().
                        App.getPlaylist().setCurrentClipIsResumable(false);
                        play();
                    }
                });
                CustomColorUtils.setTvButtonColor(btn, true);
                btn.setOnFocusChangeListener(mFocusChanged);
                btn.requestFocus();
                btn = view.findViewById(R.id.detailBtnResume);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        App.getPlaylist().setCurrentClipIsResumable(true);
                        play();
                    }
                });
                btn.setOnFocusChangeListener(mFocusChanged);
                CustomColorUtils.setTvButtonColor(btn, false);
                // The player view stays hidden while the prompt is up; play() makes it visible
                // again.
                mRoot.findViewById(R.id.player).setVisibility(View.GONE);
            }
        }
		
		/**
		 * On Android TV, try to keep playing visible behind another activity; otherwise pause.
		 * The current position is stored on the clip.
		 */
        @Override
    	@SuppressLint("NewApi")
        public void onPause() {
        	// With no player yet, the base onPause handles it. With a player, the base onPause is
        	// bypassed entirely.
        	if (mPlayer != null) {
        		if (App.isGoogleTV(getActivity())) {
					if (mPlayer.isPlaying()) {
						// keep playing behind the other activity if allowed, else pause
						if (!getActivity().requestVisibleBehind(true)) {
							mPlayer.pause();
						}
					} else {
						// When not playing, any visible-behind request is released.
						getActivity().requestVisibleBehind(false);
					}
        		} else {
        			mPlayer.pause();
        		}
				IPlayerFactory.IPlayer thePlayer = null;
				MovieClip currentClip = App.getPlaylist() != null ?
						App.getPlaylist().getCurrentClip() : null;

				if (mPlayer != null) {
					thePlayer = mPlayer.getPlayer();
				}
				if (thePlayer != null) {
					if (currentClip != null) {
						// Stored in seconds: a position of 125400 ms is saved as 125.
						currentClip.setLastPosition(thePlayer.getCurrentPosition() / 1000);
					}
				}
        	} else {
        		super.onPause();
        	}
        }

        @Override
        public void onResume() {
            // Rebuilds when a player exists, it is not playing, and its inner player is missing or
            // not paused, as after a stop. A paused player goes to the base onResume instead.
            if (mPlayer != null && !mPlayer.isPlaying() && (mPlayer.getPlayer() == null || !mPlayer.getPlayer().isPaused())) {
                mPlayer.stop();
                play();
            }
            else {
            	super.onResume();
            }
        }

        private void play() {
            mRoot.findViewById(R.id.resumePrompt).setVisibility(View.GONE);
            mRoot.findViewById(R.id.player).setVisibility(View.VISIBLE);
            // Calls the base createPlayer directly, skipping this class's override so the resume
            // prompt is not shown again.
            MediaControllerTv.super.createPlayer(mRoot);
        }
    }
}
