package com.brilenix.application.others;

import android.app.Dialog;

/**
 * The app-wide "please wait" spinner: at most one dialog at a time, closed with dismiss() from any
 * screen.
 */
public class ProgressBar {

    /** The dialog on screen, or null. */
    private static Dialog sDialog;

    /** Closes the spinner, if one is shown. */
    public static void dismiss() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
