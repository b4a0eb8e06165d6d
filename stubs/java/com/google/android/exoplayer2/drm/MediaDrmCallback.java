/*
 * Stand-in for ExoPlayer 2.5 (not served here): where DRM licences come from; the stand-in plays nothing, so
 * it asks for none.
 */
package com.google.android.exoplayer2.drm;

public interface MediaDrmCallback {
}
