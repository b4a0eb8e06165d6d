/*
 * Stand-in for ExoPlayer 2.5 (not served here): the media's timeline.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
