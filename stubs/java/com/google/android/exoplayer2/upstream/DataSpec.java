/*
 * Stand-in for ExoPlayer 2.5 (not served here): a range of media data.
 */
package com.google.android.exoplayer2.upstream;

public final class DataSpec {
}
