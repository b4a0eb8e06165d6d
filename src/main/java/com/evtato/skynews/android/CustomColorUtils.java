package com.evtato.skynews.android;

import android.view.View;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.internal.AppConsts;

/**
 * Colours from the channel's options, each for its theme.
 */
public class CustomColorUtils {

    /** In the phone/tablet theme, the screen takes the channel's background colour. */
    public static void setTabletKindleBackground(View view) {
        if (AppConsts.getGUITheme() != AppConsts.eGUITheme.eLeanbackLike) {
            view.setBackgroundColor(Channel.getInstance().getOptionInt("tablet_bg_color", 0xff000000));
        }
    }
}
