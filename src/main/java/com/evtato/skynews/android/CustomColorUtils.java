package com.evtato.skynews.android;

import android.view.View;
import android.widget.TextView;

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

    /** In the leanback theme, a button's text and background colours tell whether it has the focus. */
    public static void setTvButtonColor(TextView button, boolean focused) {
        if (AppConsts.getGUITheme() == AppConsts.eGUITheme.eLeanbackLike) {
            Channel channel = Channel.getInstance();
            button.setTextColor(focused ? channel.getOptionInt("sel_tb_tc", 0xff000000) : channel.getOptionInt("unsel_tb_tc", 0xffb0b8c0));
            button.setBackgroundColor(focused ? channel.getOptionInt("sel_tb_bc", 0xffffffff) : channel.getOptionInt("unsel_tb_bc", 0xff34495e));
        }
    }
}
