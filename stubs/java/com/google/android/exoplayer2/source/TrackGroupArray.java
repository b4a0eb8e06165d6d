/*
 * Stand-in for ExoPlayer 2.5 (not served here): the track groups of a renderer.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public final int length;
    private final TrackGroup[] mGroups;

    public TrackGroupArray(TrackGroup... groups) {
        mGroups = groups;
        length = groups.length;
    }

    public TrackGroup get(int index) {
        return mGroups[index];
    }
}
