package com.helpshift.views;

import android.support.design.widget.Snackbar;
import android.view.View;

/** Stand-in for the help SDK's snackbar factory. */
public class SnackbarFactory {

    public static Snackbar make(View view, int textResId, int duration) {
        return Snackbar.make(view, textResId, duration);
    }
}
