/*
 * Stand-in for ExoPlayer 2.5 (not served here): the default buffering.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
