/*
 * Stand-in for ExoPlayer 2.5 (not served here): the container formats.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
