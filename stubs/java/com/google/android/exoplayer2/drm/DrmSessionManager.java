/*
 * Stand-in for ExoPlayer 2.5 (not served here): DRM sessions.
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
