/*
 * Stand-in for ExoPlayer 2.5 (not served here): a track's format.
 */
package com.google.android.exoplayer2;

public final class Format {

    public final String id;
    public final int bitrate;
    public final String language;

    public Format(String id, int bitrate, String language) {
        this.id = id;
        this.bitrate = bitrate;
        this.language = language;
    }
}
