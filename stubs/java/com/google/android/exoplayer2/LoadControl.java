/*
 * Stand-in for ExoPlayer 2.5 (not served here): how much media to buffer.
 */
package com.google.android.exoplayer2;

public interface LoadControl {
}
