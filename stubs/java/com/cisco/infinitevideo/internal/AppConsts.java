/*
 * Stand-in for the platform SDK's settings (see api.Channel): the app's title, channel code,
 * orientation and price model, the switches from the channel's options, the device and its theme.
 */
package com.cisco.infinitevideo.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Patterns;

import com.cisco.infinitevideo.api.Channel;

public class AppConsts {

    public enum eGUITheme { eTabletLike, eLeanbackLike }

    public enum eDeviceType { eAndroid, eAmzDevice, eAmzFireTV }

    public static String APP_TITLE;
    public static String CHANNEL_CODE;
    /** 1 picks the landscape (_land) layouts. */
    public static int ORIENTATION;
    public static int PRICE_MODEL;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The leanback theme on a TV, the phone/tablet theme elsewhere. */
    public static eGUITheme getGUITheme() {
        int mode = sContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return mode == Configuration.UI_MODE_TYPE_TELEVISION ? eGUITheme.eLeanbackLike : eGUITheme.eTabletLike;
    }

    public static eDeviceType getDeviceType(Context context) {
        if (!"Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            return eDeviceType.eAndroid;
        }
        return context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") ? eDeviceType.eAmzFireTV : eDeviceType.eAmzDevice;
    }

    /** The screen's width in dp. */
    public static float getDeviceWidth() {
        return sContext.getResources().getConfiguration().screenWidthDp;
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void simpleAlertOK(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Whether the device is linked to (signed in with) an account of the channel. */
    public static boolean isLinked() {
        return Channel.getInstance().hasLoggedIn();
    }

    /** The parental rating shows beside the duration. */
    public static boolean isShowRating() {
        return option("show_rating");
    }

    /** The users' star rating shows. */
    public static boolean isShowUserRatings() {
        return option("show_user_ratings");
    }

    public static boolean isShowSharing() {
        return option("show_sharing");
    }

    public static boolean isShowChannelAds() {
        return option("show_channel_ads");
    }

    private static boolean option(String name) {
        return Channel.getInstance().getOptionInt(name, 0) == 1;
    }
}
