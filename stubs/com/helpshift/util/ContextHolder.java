package com.helpshift.util;

import android.content.Context;

/** Stand-in for the help SDK's holder of the application context. */
public class ContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
