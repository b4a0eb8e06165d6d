package com.evtato.skynews.android.mobile;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.cisco.infinitevideo.api.Channel;

/**
 * Sizes and colours of the mobile screens, such as the channel guide.
 */
public class UIUtils {

    private static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isScreenOrientationPortrait() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The height of a channel's row in the guide, in pixels. */
    public static int getGridChannelCellHeight() {
        return dp(64);
    }

    /** The width of 15 minutes in the guide, in pixels. */
    public static int get15MinuteGridTimeslotSize() {
        return dp(60);
    }

    public static float calculateWidthForHeight(int height, float widthHeightRatio) {
        return height * widthHeightRatio;
    }

    public static int getGridColorPrimary() {
        return Channel.getInstance().getOptionInt("grid_primary_color", 0xff1b2631);
    }

    public static int getGridSecondaryColor() {
        return Channel.getInstance().getOptionInt("grid_secondary_color", 0xff34495e);
    }

    public static int getGridTextSecondaryColor() {
        return Channel.getInstance().getOptionInt("grid_text_secondary_color", 0xffd0d8e0);
    }
}
