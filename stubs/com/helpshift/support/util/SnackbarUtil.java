package com.helpshift.support.util;

import android.support.design.widget.Snackbar;
import android.view.View;

/** Stand-in for the help SDK's snackbar helper: shows nothing when there is no view. */
public class SnackbarUtil {

    public static void show(View view, int textResId, int duration) {
        if (view != null) {
            Snackbar.make(view, textResId, duration).show();
        }
    }
}
