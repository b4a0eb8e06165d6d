/*
 * Stand-in for ExoPlayer 2.5 (not served here): a selection of tracks.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
