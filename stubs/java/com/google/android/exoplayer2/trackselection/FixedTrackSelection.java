/*
 * Stand-in for ExoPlayer 2.5 (not served here): one fixed track.
 */
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
    }
}
