/*
 * Stand-in for ExoPlayer 2.5 (not served here): reads data over HTTP.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, BandwidthMeter listener) {
    }
}
