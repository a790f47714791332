/*
 * Wraps an inherited logger as one shared instance that turns app events into Bundles for the
 * inherited logEvent and sends reported exceptions to Crashlytics. Callers get the instance
 * through getInstance or getInstance2 and then call the event methods. Each event method builds a
 * fresh Bundle whose "name" key holds the event type, with item fields added beside it. The static
 * methods only pass a tag and message to inherited log levels and need no instance. Many public
 * methods are thin aliases that map a screen action onto one of the event builders.
 */
package com.torrenia.englishdost4.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.torrenia.englishdostlib.util.AppLogger;

public class AnalyticsLogger  extends AppLogger {
    /**
     * Created lazily by getInstance2 and never reset, so any Context passed on a later call is
     * ignored.
     */
    private static AnalyticsLogger instance = null;
    private AnalyticsLogger(Context context) {
        super(context);
    }

    /**
     * Uses the inherited no-argument constructor and is not stored in instance, so each call makes
     * a separate object apart from the shared one.
     */
    public AnalyticsLogger(){}
    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from building two
     * instances. It keeps the application context rather than the argument, so the long-lived
     * instance does not hold an Activity that was passed in.
     */
    public static AnalyticsLogger getInstance2(Context context) {
        if (instance == null) {
            synchronized (AnalyticsLogger.class) {
                if (instance == null) {
                    instance = new AnalyticsLogger(context.getApplicationContext());
                }
            }
        }

        return instance;
    }


    /**
     * The same shared instance as getInstance2, so the event methods below can be called on it.
     */
    public static AnalyticsLogger getInstance(Context context) {
        return getInstance2(context);
    }

    /**
     * debug and logTrace both go to the inherited debug level, and log and logMessage both go to
     * the info level.
     */
    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void logTrace(String tag, String message) {
        logDebug(tag, message);
    }

    public static void log(String tag, String message) {
        logInfo(tag, message);
    }

    public static void logMessage(String tag, String message) {
        logInfo(tag, message);
    }

    public static void error(String tag, String message, Exception e) {
        logError(tag, message, e);
    }

    public static void logError(String tag, String message, Throwable e) {
        logThrowable(tag, message, e);
    }

    /**
     * logException and reportException make the same call, and both end in the reportError
     * override at the bottom of this class.
     */
    public void logException(Exception e) {
        reportError(e);
    }

    public void reportException(Exception e) {
        reportError(e);
    }

    /**
     * The aliases work as follows: logStart and logScreenShown send "start" and "view_item"
     * through logItemEvent, and logLevelResult, logLevelUnlocked, logBackPressed and logQuit reuse
     * the builders for "complete", "level_up", "system_back_pressed" and "incomplete".
     */
    public void logStart(String item_category, String item_name, String content_type, Integer item_id) {
        logItemEvent("start", item_category, item_name, content_type, item_id);
    }

    public void logScreenShown(String item_category, String item_name, String content_type, Integer item_id) {
        logItemEvent("view_item", item_category, item_name, content_type, item_id);
    }

    public void logLevelResult(String item_category, String item_name, String content_type, Integer item_id, boolean pass) {
        logComplete(item_category, item_name, content_type, item_id, pass);
    }

    public void logLevelUnlocked(String item_category, String item_name, String content_type, Integer item_id) {
        logLevelUp(item_category, item_name, content_type, item_id);
    }

    public void logBackPressed(String item_category, String item_name, String content_type, Integer item_id) {
        logSystemBackPressed(item_category, item_name, content_type, item_id);
    }

    public void logQuit(String item_category, String item_name, String content_type, Integer item_id) {
        logIncomplete(item_category, item_name, content_type, item_id);
    }

    public void logNuxCompleted(String item_category, String item_name) {
        logTutorialComplete(item_category, item_name);
    }

    /**
     * Any argument may be null, and a null one is left out of the Bundle, while item_id is stored
     * as an int. For example, logScreenShown("lesson", null, "video", 5) gives name=view_item,
     * item_category=lesson, content_type=video, item_id=5 and no item_name key.
     */
    private void logItemEvent(String name, String item_category, String item_name, String content_type, Integer item_id) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        if (item_category != null) bundle.putString("item_category", item_category);
        if (item_name != null) bundle.putString("item_name", item_name);
        if (content_type != null) bundle.putString("content_type", content_type);
        if (item_id != null) bundle.putInt("item_id", item_id);
        logEvent(bundle);
    }

    /**
     * Unlike the item builders, this puts item_category even when it is null, so the key is always
     * present.
     */
    public void logViewItemList(String item_category) {
        Bundle bundle = new Bundle();
        bundle.putString("name", "view_item_list");
        bundle.putString("item_category", item_category);
        logEvent(bundle);
    }

    public void logTutorialBegin(String item_category, String item_name) {

        Bundle bundle = new Bundle();
        bundle.putString("name", "tutorial_begin");
        bundle.putString("item_category", item_category);
        bundle.putString("item_name", item_name);
        logEvent(bundle);
    }

    /**
     * Carries only the name key, with no item fields.
     */
    public void logFirstStart(){
        Bundle bundle = new Bundle();
        bundle.putString("name", "ED_FIRST_START");
        logEvent(bundle);
    }

    /**
     * Both fields are put unconditionally, as in logTutorialBegin.
     */
    public void logTutorialComplete(String item_category,String item_name) {

        Bundle bundle = new Bundle();
        bundle.putString("name", "tutorial_complete");
        bundle.putString("item_category", item_category);
        bundle.putString("item_name", item_name);
        logEvent(bundle);
    }

    /**
     * Uses the same null-skipping layout as logItemEvent with the fixed name "incomplete", and
     * logLevelUp, logSystemBackPressed and logUnlockAchievement below repeat it with their own
     * names.
     */
    public void logIncomplete(String item_category, String item_name, String content_type, Integer item_id) {

        Bundle bundle = new Bundle();
        bundle.putString("name", "incomplete");
        if (item_category != null) {
            bundle.putString("item_category", item_category);
        }

        if (item_name != null) {
            bundle.putString("item_name", item_name);
        }

        if (content_type != null) {
            bundle.putString("content_type", content_type);
        }

        if (item_id != null) {
            bundle.putInt("item_id", item_id);
        }
        logEvent(bundle);
    }

    public void logComplete(String item_category, String item_name, String content_type, Integer item_id, boolean pass) {

        Bundle bundle = new Bundle();
        bundle.putString("name", "complete");
        if (item_category != null) {
            bundle.putString("item_category", item_category);
        }

        if (item_name != null) {
            bundle.putString("item_name", item_name);
        }

        if (content_type != null) {
            bundle.putString("content_type", content_type);
        }

        if (item_id != null) {
            bundle.putInt("item_id", item_id);
        }

        // pass is a primitive, so this key is always present, for example pass=false for a failed
        // level.
        bundle.putBoolean("pass", pass);

        logEvent(bundle);
    }

    public void logLevelUp(String item_category, String item_name, String content_type, Integer item_id) {

        Bundle bundle = new Bundle();
        bundle.putString("name", "level_up");
        if (item_category != null) {
            bundle.putString("item_category", item_category);
        }

        if (item_name != null) {
            bundle.putString("item_name", item_name);
        }

        if (content_type != null) {
            bundle.putString("content_type", content_type);
        }

        if (item_id != null) {
            bundle.putInt("item_id", item_id);
        }
        logEvent(bundle);
    }

    public void logSystemBackPressed(String item_category, String item_name, String content_type, Integer item_id) {

        Bundle bundle = new Bundle();
        bundle.putString("name", "system_back_pressed");
        if (item_category != null) {
            bundle.putString("item_category", item_category);
        }

        if (item_name != null) {
            bundle.putString("item_name", item_name);
        }

        if (content_type != null) {
            bundle.putString("content_type", content_type);
        }

        if (item_id != null) {
            bundle.putInt("item_id", item_id);
        }
        logEvent(bundle);
    }

    public void logUnlockAchievement(String item_category, String item_name, String content_type, Integer item_id) {

        Bundle bundle = new Bundle();
        bundle.putString("name", "unlock_achievement");
        if (item_category != null) {
            bundle.putString("item_category", item_category);
        }

        if (item_name != null) {
            bundle.putString("item_name", item_name);
        }

        if (content_type != null) {
            bundle.putString("content_type", content_type);
        }

        if (item_id != null) {
            bundle.putInt("item_id", item_id);
        }
        logEvent(bundle);
    }

    /**
     * content_type is put even when it is null.
     */
    public void logNotificationClick(String content_type) {
        Bundle bundle = new Bundle();
        bundle.putString("name", "notification_click");
        bundle.putString("content_type", content_type);
        logEvent(bundle);
    }

    /**
     * Errors are forwarded only when the check on Fabric.isInitialized returns true; any exception thrown
     * while reporting is printed and swallowed so reporting can never crash the caller.
     */
    @Override
    public void reportError(Throwable e) {
        try {
            if (io.fabric.sdk.android.Fabric.isInitialized()) com.crashlytics.android.Crashlytics.logException(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

}
