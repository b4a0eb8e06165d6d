/*
 * Abstract player fragment that owns one MediaPlayerLegacy controller and forwards pause, resume,
 * stop, view destruction and key events to it. The nested controller runs an in-app flow. When a
 * terms roadblock is needed, it first shows an overlay: accepting records acceptance and moves on
 * to the in-app prompt, and declining finishes the activity. The prompt is driven by InAppUI
 * callbacks. Initialization displays it, cancellation finishes the activity, and other errors show
 * a playback error. A purchase requests the stream URL and creates the player on success, and also
 * fetches entitlements and then broadcasts capabilities.
 */
package com.evtato.skynews.android.legacy.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Category;
import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.commonlib.adobepass.AdobePassClientless;
import com.cisco.infinitevideo.internal.AppConsts;
import com.cisco.infinitevideo.internal.PrefStore;
import com.evtato.skynews.android.AbstractInfiniteVideoActivity;
import com.evtato.skynews.android.AbstractLegacyFragment;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.CustomColorUtils;
import com.evtato.skynews.android.R;
import com.evtato.skynews.android.amazon.AmazonLauncherBroadcaster;
import com.evtato.skynews.android.common.MediaController;

/**
 * Subclasses must call initialize() before any lifecycle callback arrives, because each override
 * below uses mediaPlayer without a null check.
 */
public abstract class FragmentBase extends AbstractLegacyFragment {
	private static final String TAG = FragmentBase.class.getName();
	protected MediaPlayerLegacy mediaPlayer;
	
	/**
	 * Stores the controller before starting it, so the forwarding overrides below act on the same
	 * instance that was started.
	 */
	protected void initialize(MediaPlayerLegacy player) {
		mediaPlayer = player;
		mediaPlayer.start();
	}

	@Override
	public void onPause() {
		// In each forwarding override, the controller is told first, before the base fragment's
		// own handling runs.
		mediaPlayer.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mediaPlayer.onResume();
		super.onResume();
	}
	
    @Override
    public void onStop() {
    	mediaPlayer.onStop();
    	super.onStop();
    }
	@Override
	public void onDestroyView() {
		mediaPlayer.onDestroyView();
		super.onDestroyView();
	}
    @Override
    public boolean contentKeyEventHandler(KeyEvent event) {
    	// Key handling is delegated wholly to the controller, and its boolean result is returned
    	// unchanged.
    	return mediaPlayer.contentKeyEventHandler(event);
    }
	
	/**
	 * Implement our player specific UI functions
	 */
	protected  static class MediaPlayerLegacy extends MediaController.MobileControllerAdapter {
        /**
         * Shared focus listener that recolors buttons as focus moves. Button is a TextView, so
         * buttons pass the check, while other views are ignored.
         */
        protected View.OnFocusChangeListener mFocusChanged = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
	            if (view instanceof TextView) {
	                TextView tv = (TextView) view;
	                CustomColorUtils.setTvButtonColor(tv, hasFocus);
	            }
	        }
        };
		/**
		 * Supplied by the hosting activity in the shown subclasses, and used only by
		 * displayInappPrompt.
		 */
		private final InAppUI inAppUI;

		protected MediaPlayerLegacy(Activity activity, View root, InAppUI inAppUI) {
			super((AbstractInfiniteVideoActivity)activity, root);

			this.inAppUI = inAppUI;
		}

		@Override
		public void doInApp() {
	        activity.dismissProgress();
	        if (Channel.isTermsOfServiceRoadBlockNeeded(activity.getBaseContext())) {
	            // This system category supplies both the overlay's body text and its title.
	            Category cat = Channel.getInstance().getSystemCategory(13);
	            final View root = mRoot.findViewById(R.id.tos);
	            TextView tv = root.findViewById(R.id.textView1);
	            tv.setText(cat.getCategoryData());
	            // Lets long terms text scroll inside the TextView.
	            tv.setMovementMethod(new ScrollingMovementMethod());
	            TextView titleView = root.findViewById(R.id.textTitle);
	            titleView.setText(cat.getLabel());
	            root.setVisibility(View.VISIBLE);
	            Button acceptBtn = root.findViewById(R.id.detailBtnAccept);
	            acceptBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // Accepting hides the overlay, stores acceptance, then continues to the
	                    // same prompt the else branch reaches directly.
	                    root.setVisibility(View.GONE);
	                    PrefStore.setTOSAccepted(true,activity);
	                    displayInappPrompt();
	                }
	            });
	            acceptBtn.setOnFocusChangeListener(mFocusChanged);
	            // Accept starts highlighted and focused and decline starts plain, which matches
	            // what the focus listener applies as the user navigates.
	            CustomColorUtils.setTvButtonColor(acceptBtn, true);
	            acceptBtn.requestFocus();
	            Button declineBtn = root.findViewById(R.id.detailBtnDecline);
	            declineBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	activity.finish();
	                }
	            });
	            declineBtn.setOnFocusChangeListener(mFocusChanged);
	            CustomColorUtils.setTvButtonColor(declineBtn, false);
	        }
	        else {
	        	displayInappPrompt();
	        }
		}

		@Override
		public void startLoginFlow(MovieClip clip) {
	        activity.dismissProgress();
			// The authorization flow runs only when all three hold: linked, Adobe Pass auth on,
			// and not clientless. Otherwise the deep-link flag is cleared (on PlayerActivity only)
			// and focus moves to the user account with this clip.
			if (AppConsts.isLinked() && AdobePassClientless.isAdobePassAuth() && !AdobePassClientless.isAdobepassClientless()) {
				doAuthZFlow(clip);
	        } else {
	            if (activity instanceof PlayerActivity) {
	                ((PlayerActivity) activity).clearIsDeepLinked();
	            }
	            activity.focusOnUserAccount(clip);
	        }
		}

		@SuppressLint("InflateParams")
		public void displayInappPrompt() {
			// Captured once when the prompt is shown. onPurchased re-reads the current clip, so it
			// uses whatever clip is current at purchase time.
			final MovieClip clip = App.getPlaylist().getCurrentClip();

			inAppUI.onCreate(new InAppUI.OnInAppUIListener() {

				@Override
				public void onInitialized() {
					inAppUI.displayInApp(activity, clip, activity.getResources().getDrawable(R.drawable.logo));
				}


				@Override
				public void onError(boolean wasCancelled, String errorMessage) {
					// A user cancel closes the activity; any other failure shows its message as a
					// playback error.
					if (!wasCancelled) {
						showPlaybackError(errorMessage);
					}
					else {
						activity.finish();
					}
				}

				@Override
				public void onPurchased() {
					final MovieClip clip = App.getPlaylist().getCurrentClip();

					// The player is created only if the stream URL request succeeds; else the
					// error shows.
					clip.loadStreamUrl(new Channel.OnRemoteResultListener() {
						@Override
						public void onResult(OmsObj data, Exception fatal) {
							if (OmsObj.isApiSuccess(data)) {
								createPlayer(mRoot);
							} else {
								showPlaybackError(fatal.getMessage());
							}
						}
					});
					// Runs alongside the stream URL request. Its callback ignores both the result
					// and any error and always broadcasts capabilities.
					Channel.getInstance().getEntitlements(new Channel.OnRemoteResultListener() {

						@Override
						public void onResult(OmsObj data, Exception fatal) {
							// Update Capabilities on the Amazon Device
							AmazonLauncherBroadcaster.broadcastCapabilities(activity);
						}
					});
				}
			});
		}
	}

}
