package com.cisco.infinitevideo.commonlib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Error dialogs.
 */
public class ErrorUtils {

    /** Shows the message with an OK button, which calls listener (when given). */
    public static void displayError(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
