package com.evtato.skynews.android.tv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.api.MovieClip;
import com.evtato.skynews.android.legacy.detail.DetailActivity;

/**
 * Deep links into the detail screen: a link by video id (com.evtato.skynews.android://details/ID,
 * e.g. from a TV launcher), or the clip itself handed to the screen.
 */
public class DeepLinkUtils {

    private static final String SCHEME = "com.evtato.skynews.android";
    private static final String DETAILS = "details";
    private static final String CLIP = "com.evtato.skynews.android.MovieClip";

    /** @return the video id of a details link, -1 when the intent holds none. */
    public static int checkForDeepLinkedDetailsVideoId(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !SCHEME.equals(uri.getScheme()) || !DETAILS.equals(uri.getHost())) {
            return -1;
        }
        try {
            return Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** @return the clip handed to the screen, or kept in its saved state; null when none. */
    public static MovieClip checkForDeepLinkedVideo(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getParcelable(CLIP) != null) {
            return savedInstanceState.getParcelable(CLIP);
        }
        return intent.getParcelableExtra(CLIP);
    }

    /** Starts the channel again and opens the video's details; this screen closes. */
    public static void restartAndDeepLink(Activity activity, int videoId) {
        Channel.start(activity.getApplicationContext());
        if (Channel.getInstance() != null) {
            Uri uri = Uri.parse(SCHEME + "://" + DETAILS + "/" + videoId);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri, activity, DetailActivity.class));
        }
        activity.finish();
    }
}
