package com.evtato.skynews.android.common.inapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.ContentSet;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.api.OmsObj;
import com.cisco.infinitevideo.api.SkuGeneric;
import com.cisco.infinitevideo.commonlib.inapp.AmazonInAppHandler;
import com.cisco.infinitevideo.commonlib.inapp.GoogleInAppHandler;
import com.cisco.infinitevideo.commonlib.inapp.InAppHandler;
import com.cisco.infinitevideo.commonlib.utils.ErrorUtils;
import com.evtato.skynews.android.AbstractInfiniteVideoActivity;
import com.evtato.skynews.android.App;
import com.evtato.skynews.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstraction to manage just enough of the in-apps stuff to be reusable.
 */
public abstract class AbstractInAppHelper implements InAppHandler.InAppHandlerListener {

	private static final String TAG = AbstractInAppHelper.class.getName();

	protected MovieClip clip;
	protected SkuGeneric sku;

	InAppHandler handler;
	protected AbstractInfiniteVideoActivity activity;
	protected boolean skuRestoreFlag = false;

	public AbstractInAppHelper() {
	}

	/**
	 * If using the google in-app handler, this method needs to be called from
	 * theactivity that will received the result of this method so it can pass
	 * result to the in-app handler. If not using Google in-app handler this method will
	 * be a no-op.
	 *
	 * @return true if the result was handled
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// call this from an Activity.onActivityResult().
		if (handler instanceof GoogleInAppHandler) {
			Log.d(TAG, "onActivityResult(): requestCode = " + requestCode
					+ " resultCode = " + resultCode);

			return ((GoogleInAppHandler) handler).onPurchaseFinished(
					requestCode, resultCode, data);
		}

		// Non-Google handlers never consume activity results.
		return false;
	}

	/**
	 * {@link InAppHandler.InAppHandlerListener} callback. Subclasses that override this must call through to super.
	 */
	@Override
	public void onError(final boolean isCancel, final String message) {
		Log.d(TAG, "onError() msg = " + message);

		// The progress indicator is cleared before any dialog appears or the subclass gets
		// control.
		activity.dismissProgress();
		
		// A cancel aborts at once without a dialog. Other errors abort only after the user taps
		// the error dialog.
		if(!isCancel){
			ErrorUtils.displayError(activity, null, message, new DialogInterface.OnClickListener() {
				boolean clicked = false;
                @Override
                public void onClick(DialogInterface dialog, int which) {
	                    clicked = true;
						AbstractInAppHelper.this.onInAppAborted();
                }
            });
		}
		else{
			onInAppAborted();
		}
	}

	/**
	 * Subclasses must implement this so the user has a recourse
	 */
	protected abstract void onInAppAborted();

	/**
	 * Get's called after the purchase has been validated. Subclasses should
	 * override this method, but be sure and call through ro trigger the
	 * playback of the movie.
	 * 
	 * Once the stream URL has loaded this kicks off the video player.
	 */
	@Override
	public void onPurchased() {
		Log.d(TAG, "onPurchased() sku = " + sku + " clip = " + clip);
		// A null clip means the restore load(activity) path was used, so there is nothing to play
		// and the user returns to the category screen.
		if (clip != null) {
			clip.loadStreamUrl(new Channel.OnRemoteResultListener() {
				@Override
				public void onResult(OmsObj obj, Exception fatal) {
					if (OmsObj.isApiSuccess(obj)) {
						Log.d(TAG,
								"onPurchased() : Stream URL loaded, starting playback");
						App.startVideo(activity, clip, true, false);
					} else {
						Log.d(TAG,
								"onPurchased() : Stream URL load failed");

						onError(false, fatal.getMessage());
					}
				}
			});
		} else { //Account SKU restore, Play (Bring back to MainActivity)
			App.startCategoryActivity(activity);
		}
	}

	@Override
	public void onSkuReadyForPurchase(final InAppHandler.InAppHandlerListener.PurchasableSku isku) {
		// The clip's SKUs are searched only when load() was given no SKU. The first
		// case-insensitive match wins. If nothing matches, sku stays null.
		if (sku == null && clip != null) {	// on-demand, subscription, or restore
			// find the clip SKU matching the one being purchased
			final ContentSet skus = clip.getSkus(false);
			if (skus != null) {
				for (int i = 0; i != skus.count(); i++) {
					final SkuGeneric asku = (SkuGeneric) skus.item(i);
					if (asku.getSku().equalsIgnoreCase(isku.getSKU())) {
						sku = asku;
						break;
					}
				}
			}
		}
		// Defers purchaseSku() to a later message on this thread's looper so it runs after this
		// listener callback has returned. new Handler() requires the calling thread to have a
		// Looper.
		new Handler().post(new Runnable() {
			public void run() {
				isku.purchaseSku();
			}
		});
	}

	/**
	 * Prepares the helper to buy the given clip or SKU with the given activity.
	 */
	public void load(final MovieClip movieClip, final SkuGeneric sku,
					 final AbstractInfiniteVideoActivity activity) {
		Log.d(TAG, "load() clip = " + movieClip + " sku = " + sku);
		this.activity = activity;
		clip = movieClip;
		this.sku = sku;
		// Resets the flag that load(activity) sets, so a reused helper leaves restore mode.
		skuRestoreFlag = false;
		// A new handler is created on every load, so listener callbacks go to the most recent
		// activity.
		handler = InAppHandler.create(this, activity, true);
	}

	/**
	 * Load for Account SKU type products, used for restore and also used to consume
	 * eTokens for account SKU buy for Subscription type products
	 * @param activity
	 * IMP: Used ONLY for Subscription type Account SKU consumption and restore
	 */
	public void load(final AbstractInfiniteVideoActivity activity) {
		skuRestoreFlag = true;
		this.activity = activity;
		handler = InAppHandler.create(this, activity, true);
		// Purchases are fulfilled automatically here; Google then queries owned purchases and
		// Amazon requests user data.
		handler.autoFulfillPurchases = true;
		if(handler instanceof GoogleInAppHandler){
			((GoogleInAppHandler)(handler)).onQueryPurchases(true);
		} else if(handler instanceof AmazonInAppHandler){
			PurchasingService.getUserData();
		}
	}

	protected void startFlow() {
		// With no specific SKU, every SKU of the clip is offered, so clip must be non-null here.
		if (sku == null) {
			handler.start(clip.getSkus(true));
		} else {
			handler.start(sku.toContentSet());
		}
	}
	
	protected void startRestoreFlow() {	

		/*
		 * IMP: Add application level SKUs only.. network skus is added for network level buys for restore
		 */
		handler.autoFulfillPurchases = true;
		final ArrayList<SkuGeneric> skus = Channel.getInstance().getApplicationSkus(true, true, false); 

		// An empty list reports an error and never shows the progress indicator.
		if(skus.size() == 0) {
			onError(false, activity.getResources().getString(R.string.inapp_product_no_active_skus));
			Log.e(TAG, "No Skus available for this content");
		} else {
			activity.showProgress(null, null);
			handler.start(skus);
		}
	}
	
	@Override
	public abstract void onSkuSelectionRequired(
			final List<InAppHandler.InAppHandlerListener.PurchasableSku> availableSkus);

	@Override
	public abstract void onInitialized();

	public final MovieClip getClip() {
		return clip;
	}
}
