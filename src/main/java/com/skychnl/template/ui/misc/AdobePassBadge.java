package com.skychnl.template.ui.misc;

import android.app.Activity;
import android.view.View;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.commonlib.adobepass.AdobePassClientless;
import com.evtato.skynews.android.R;

/**
 * The TV-provider badge of a screen: shown while a user signed in through Adobe Pass.
 */
public class AdobePassBadge {

    /** The badge for the clientless (SDK) flow. */
    public static void showAdobePassSdkBadge(View root, Activity activity, boolean show) {
        showBadge(root, show && AdobePassClientless.isAdobepassClientless());
    }

    public static void showAdobePassBadge(View root, Activity activity, boolean show) {
        showBadge(root, show && !AdobePassClientless.isAdobepassClientless());
    }

    private static void showBadge(View root, boolean show) {
        View badge = root.findViewById(R.id.adobe_pass_badge);
        boolean signedIn = AdobePassClientless.isAdobePassAuth() && Channel.getInstance().hasLoggedIn();
        badge.setVisibility(show && signedIn ? View.VISIBLE : View.GONE);
    }
}
