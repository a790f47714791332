/*
 * Sends log messages to Crashlytics when Fabric is initialised and to Logcat when debug mode is
 * on, and sends analytics events to Firebase. The static log methods need no instance, but
 * debugMode and firebaseAnalytics are set only when the Context constructor runs, normally through
 * getInstance. Until then debugMode is false and Logcat output is off. logEvent and
 * logContentSelected use the Context and analytics object held from that construction.
 */
package com.torrenia.englishdostlib.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.torrenia.englishdostlib.R;

public class AppLogger {
    /**
     * This flag is static and shared by every instance, and each run of the Context constructor
     * sets it.
     */
    protected static boolean debugMode;
    public static com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;
    public Context context;
    private static AppLogger instance;

    protected AppLogger(Context c){
        firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(c);
        context = c;
        // Debug mode is on only when the firebase_root string resource equals "debug/" exactly.
        debugMode = c.getResources().getString(R.string.firebase_root).equals("debug/");
    }

    /**
     * This constructor sets nothing, so context stays null for that instance.
     */
    public AppLogger(){
    }

    /**
     * Creates the instance lazily with a double check, and keeps the first caller's Context; any
     * later Context is ignored.
     */
    public static AppLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLogger.class) {
                if (instance == null) {
                    instance = new AppLogger(context);
                }
            }
        }
        return instance;
    }

    public static void logDebug(String tag, String message){
        if (io.fabric.sdk.android.Fabric.isInitialized()) {
            com.crashlytics.android.Crashlytics.log(tag+":"+message);
        }
        if(debugMode) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message, Exception e){
        if (io.fabric.sdk.android.Fabric.isInitialized()) {
            com.crashlytics.android.Crashlytics.log(tag+":"+message);
        }
        if(debugMode) {
            Log.e(tag, message, e);
        }
    }

    public static void logThrowable(String tag, String message, Throwable e){
        if (io.fabric.sdk.android.Fabric.isInitialized()) {

            // A null throwable adds nothing. Otherwise its message is appended right after the
            // text with no separator, so "Net:failed" plus "timeout" gives "Net:failedtimeout".
            String msg = (e==null)? "" : e.getMessage();
            com.crashlytics.android.Crashlytics.log(tag+":"+message+msg);
        }
        if(debugMode) {
            Log.d(tag, message, e);
        }
    }

    public static void logInfo(String tag, String message){
        if (io.fabric.sdk.android.Fabric.isInitialized()) {
            com.crashlytics.android.Crashlytics.log(tag+":"+message);
        }
        if(debugMode) {
            Log.i(tag, message);
        }
    }

    public void logEvent(Bundle bundle){
        String name = bundle.getString("name");
        // Events with no "name" entry are dropped, as are events sent while Play Services is not
        // current.
        if(name != null && NetworkUtils.isPlayServicesUpToDate(context))
            firebaseAnalytics.logEvent(name, bundle);
    }

    public void logContentSelected(String contentId, String contentName, String contentType, Integer cost){
        Bundle bundle = new Bundle();

        // logEvent uses the "name" entry as the Firebase event name, and it is also sent as a
        // parameter.
        bundle.putString("name", "select_content");
        if(contentId!=null)
            bundle.putString("product_category", contentId);
        if(contentName!=null)
            bundle.putString("product_name", contentName);
        if(contentType!=null)
            bundle.putString("content_type", contentType);
        if(cost!=null)
            bundle.putInt("item_id", cost);
        logEvent(bundle);
    }

    public void reportError(Throwable e){
        try {
            // Exceptions thrown while reporting are caught and printed instead of being passed to
            // the caller.
            com.crashlytics.android.Crashlytics.logException(e);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
