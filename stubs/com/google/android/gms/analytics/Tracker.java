// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served here): hits go to the
// Android log instead of an analytics service.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
        Log.i("Tracker", String.valueOf(params));
    }
}
