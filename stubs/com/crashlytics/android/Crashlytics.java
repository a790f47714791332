// Stand-in for Crashlytics (com.crashlytics.android, not served here): crash logs go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(String message) {
        Log.i("Crashlytics", message);
    }

    /**
     * Real Crashlytics stores this as a non-fatal report for upload; here it is only logged.
     */
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
