package com.evtato.skynews.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.Display;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.MovieClip;
import com.cisco.infinitevideo.internal.AppConsts;
import com.evtato.skynews.android.legacy.category.CategoryActivity;
import com.evtato.skynews.android.legacy.detail.DetailActivity;
import com.evtato.skynews.android.legacy.player.PlayerActivity;

/**
 * The application: starts the channel before any screen shows, and opens the app's screens.
 */
public class App extends Application {

    /** What the player plays: the current clip, and whether it may resume where it stopped. */
    public static class Playlist {
        private MovieClip mClip;
        private boolean mResumable;

        public MovieClip getCurrentClip() {
            return mClip;
        }

        public boolean isLive() {
            return mClip != null && mClip.isLive();
        }

        public boolean isCurrentClipResumable() {
            return mResumable;
        }

        public void setCurrentClipIsResumable(boolean resumable) {
            mResumable = resumable;
        }
    }

    private static final Playlist sPlaylist = new Playlist();
    private static App sInstance;
    private static Typeface sIconFont;
    private static boolean sFavoriteListChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Channel.start(this);
    }

    /**
     * Goes back to the start, the category screen, which starts again without the screens above it.
     */
    public static void startCategoryActivity(Activity activity) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /** Opens the clip's detail screen. */
    public static void startDetail(Activity activity, MovieClip clip) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("com.evtato.skynews.android.MovieClip", clip);
        activity.startActivity(intent);
    }

    /** The display shows 4K (3840 pixels wide or more). */
    public static boolean is4kTv(Activity activity) {
        Display.Mode mode = activity.getWindowManager().getDefaultDisplay().getMode();
        return Math.max(mode.getPhysicalWidth(), mode.getPhysicalHeight()) >= 3840;
    }

    /** The display can show HDR. */
    public static boolean isHdrTv(Activity activity) {
        Display.HdrCapabilities hdr = activity.getWindowManager().getDefaultDisplay().getHdrCapabilities();
        return hdr != null && hdr.getSupportedHdrTypes().length > 0;
    }

    /** An Android (Google) TV: a leanback device that is not Amazon's. */
    public static boolean isGoogleTV(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                && AppConsts.getDeviceType(activity) == AppConsts.eDeviceType.eAndroid;
    }

    /** The font of the app's icons (e.g. "3", the favourites star). */
    public static Typeface getIconFont() {
        if (sIconFont == null) {
            sIconFont = Typeface.createFromAsset(sInstance.getAssets(), "fonts/icons.ttf");
        }
        return sIconFont;
    }

    /** The user's favourites changed (or the favourites screen is new): they are fetched again. */
    public static void setFavoriteListChanged(boolean changed) {
        sFavoriteListChanged = changed;
    }

    public static boolean isFavoriteListChanged() {
        return sFavoriteListChanged;
    }

    public static Playlist getPlaylist() {
        return sPlaylist;
    }

    /**
     * Plays the clip full screen. resumable: it may start where the user stopped it; deepLinked:
     * the player was opened from outside the app and goes to the start when it closes.
     */
    public static void startVideo(Activity activity, MovieClip clip, boolean resumable, boolean deepLinked) {
        sPlaylist.mClip = clip;
        sPlaylist.mResumable = resumable;
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra(PlayerActivity.DEEP_LINKED, deepLinked);
        activity.startActivity(intent);
    }
}
