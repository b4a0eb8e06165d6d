/*
 * Stand-in for ExoPlayer 2.5 (not served here): the tracks of the media mapped to the renderers. Nothing is
 * loaded, so nothing is mapped.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {

        public final int length;
        private final TrackGroupArray[] mTrackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            mTrackGroups = trackGroups;
            length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return mTrackGroups[rendererIndex];
        }
    }

    public static final class SelectionOverride {
        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
        }
    }

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
    }
}
