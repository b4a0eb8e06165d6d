/*
 * Stand-in for ExoPlayer 2.5 (not served here): the selections of all renderers.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
