/*
 * Stand-in for ExoPlayer 2.5 (not served here): the playback speed.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
