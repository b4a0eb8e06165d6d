/*
 * Stand-in for ExoPlayer 2.5 (not served here): tracks of one content in several formats.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {

    private final Format[] mFormats;

    public TrackGroup(Format... formats) {
        mFormats = formats;
    }

    public Format getFormat(int index) {
        return mFormats[index];
    }
}
