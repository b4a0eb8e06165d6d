package com.cisco.infinitevideo.commonlib.adobepass;

import com.cisco.infinitevideo.api.Channel;

/**
 * Whether the channel signs its users in through Adobe Pass, and whether through its clientless
 * (web) flow.
 */
public class AdobePassClientless {

    public static boolean isAdobePassAuth() {
        return Channel.getInstance().getOptionInt("adobe_pass_auth", 0) == 1;
    }

    public static boolean isAdobepassClientless() {
        return Channel.getInstance().getOptionInt("adobe_pass_clientless", 0) == 1;
    }
}
