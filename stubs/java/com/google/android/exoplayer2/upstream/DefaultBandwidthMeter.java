/*
 * Stand-in for ExoPlayer 2.5 (not served here): measures the bandwidth.
 */
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter {

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
