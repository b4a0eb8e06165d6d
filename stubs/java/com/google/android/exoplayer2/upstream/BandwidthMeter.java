/*
 * Stand-in for ExoPlayer 2.5 (not served here): measures the bandwidth.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
