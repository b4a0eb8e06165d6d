/*
 * Stand-in for the platform SDK (the server behind it cannot be had here): the base of every
 * object that the SDK hands to the app.
 */
package com.cisco.infinitevideo.api;

public class OmsObj {

    /** A call succeeded when it delivered an object; failures deliver null and an exception. */
    public static boolean isApiSuccess(OmsObj obj) {
        return obj != null;
    }
}
