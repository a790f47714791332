package com.helpshift.support;

import android.util.Log;

/**
 * Stand-in for the help SDK's analytics: the events went to its maker's server, which can't be
 * had, so they are only logged.
 */
public class AnalyticsRecorder {

    public static void record(String event) {
        Log.d("AnalyticsRecorder", event);
    }
}
