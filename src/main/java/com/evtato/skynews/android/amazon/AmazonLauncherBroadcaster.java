package com.evtato.skynews.android.amazon;

import android.app.Activity;
import android.content.Intent;

import com.cisco.infinitevideo.internal.AppConsts;

/**
 * Tells the launcher of an Amazon device that the app's capabilities (what the user may watch)
 * changed.
 */
public class AmazonLauncherBroadcaster {

    public static void broadcastCapabilities(Activity activity) {
        if (AppConsts.getDeviceType(activity) != AppConsts.eDeviceType.eAndroid) {
            Intent intent = new Intent("com.amazon.device.CAPABILITIES");
            intent.putExtra("amazon.intent.extra.PARTNER_ID", AppConsts.CHANNEL_CODE);
            activity.sendBroadcast(intent);
        }
    }
}
