/*
 * Stand-in for ExoPlayer 2.5 (not served here): helpers.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    /** e.g. "MyApp/1.0 (Linux;Android 15) ExoPlayerLib/2.5". */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.5";
    }
}
