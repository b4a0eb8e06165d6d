/*
 * Stand-in for ExoPlayer 2.5 (not served here): an HLS stream.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {

    private final Uri mUri;

    /**
     * Only the playlist address is kept; nothing loads or reports events.
     */
    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        mUri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }
}
