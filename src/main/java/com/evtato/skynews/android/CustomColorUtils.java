package com.evtato.skynews.android;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cisco.infinitevideo.api.Channel;
import com.cisco.infinitevideo.internal.AppConsts;

/**
 * Colours from the channel's options, each for its theme.
 */
public class CustomColorUtils {

    /** Dark colours want light text and handles on them. */
    public static boolean isColorDark(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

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

    /** In the leanback theme, a title (or other meta data) takes the channel's TV title colour. */
    public static void setTvMetaColorTitle(TextView view) {
        setColor(view, AppConsts.eGUITheme.eLeanbackLike, "tv_title_color");
    }

    public static void setTvMetaColorDescription(TextView view) {
        setColor(view, AppConsts.eGUITheme.eLeanbackLike, "tv_description_color");
    }

    /** In the phone/tablet theme, a title takes the channel's tablet title colour. */
    public static void setTabletTitleColor(TextView view) {
        setColor(view, AppConsts.eGUITheme.eTabletLike, "tablet_title_color");
    }

    public static void setTabletDescriptionColor(TextView view) {
        setColor(view, AppConsts.eGUITheme.eTabletLike, "tablet_description_color");
    }

    /** Sets the option's colour in that theme, when the channel gives one. */
    private static void setColor(TextView view, AppConsts.eGUITheme theme, String option) {
        int colour = Channel.getInstance().getOptionInt(option, 0);
        if (AppConsts.getGUITheme() == theme && colour != 0) {
            view.setTextColor(colour);
        }
    }
}
