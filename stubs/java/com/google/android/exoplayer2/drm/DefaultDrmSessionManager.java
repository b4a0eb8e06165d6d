/*
 * Stand-in for ExoPlayer 2.5 (not served here): DRM sessions, for Widevine.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    public interface EventListener {
    }

    public static DefaultDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        // Never throws, unlike ExoPlayer when the device lacks Widevine.
        return new DefaultDrmSessionManager<>();
    }
}
