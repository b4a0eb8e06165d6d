/*
 * Stand-in for ExoPlayer 2.5 (not served here): makes players.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl,
                                                    DrmSessionManager<?> drmSessionManager) {
        // Unlike ExoPlayer, this ignores the context, load control and DRM session manager and
        // keeps only the track selector.
        return new SimpleExoPlayer(trackSelector);
    }
}
