/*
 * Stand-in for ExoPlayer 2.5 (not served here): DRM that the device lacks.
 */
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
}
