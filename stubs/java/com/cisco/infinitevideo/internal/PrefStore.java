/*
 * Stand-in for the platform SDK's preference store (see api.Channel): whether the user accepted
 * the terms of service, kept in SharedPreferences.
 */
package com.cisco.infinitevideo.internal;

import android.content.Context;

public class PrefStore {

    private static final String PREFS = "infinitevideo";
    private static final String TOS_ACCEPTED = "tos_accepted";

    public static void setTOSAccepted(boolean accepted, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(TOS_ACCEPTED, accepted).apply();
    }

    public static boolean isTOSAccepted(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(TOS_ACCEPTED, false);
    }
}
