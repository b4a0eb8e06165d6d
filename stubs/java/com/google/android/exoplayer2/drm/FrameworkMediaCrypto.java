/*
 * Stand-in for ExoPlayer 2.5 (not served here): the platform's media crypto.
 */
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
