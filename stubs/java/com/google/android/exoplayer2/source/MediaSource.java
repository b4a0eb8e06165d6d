/*
 * Stand-in for ExoPlayer 2.5 (not served here): a media to play.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
