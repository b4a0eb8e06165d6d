/*
 * Stand-in for ExoPlayer 2.5 (not served here): an HLS playlist's refreshes.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import java.io.IOException;

public final class HlsPlaylistTracker {

    /** The playlist stopped changing while it should have. */
    public static final class PlaylistStuckException extends IOException {
    }
}
