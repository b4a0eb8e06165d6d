/*
 * Stand-in for ExoPlayer 2.5 (not served here): a media to play. It keeps the stream's address,
 * so that the stand-in player can tell the stream's length.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
