/*
 * Test helpers built on Robolectric's paused looper. start builds and shows an activity, and every
 * action is followed by settle, which runs six seconds of main-looper time so animations and
 * delayed posts can finish before the next check. The lookups read a view's text, find a visible
 * view by its text, send a real touch to a list row and take the next started intent.
 */
package com.torrenia.englishdost4.skills.grammar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.common.utils.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Drives the grammar, vocabulary and revision screens in tests: a fresh app with its content
 * databases, background loads run at once, and clicks after which animations and posted work end.
 */
public final class ScreenDriver {

    private ScreenDriver() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return AppPreferences.getPreferences(context());
    }

    /** Background loads of the test's app run at once. */
    public static void freshApp() throws Exception {
        // AsyncTasks run on the calling thread, so a background load finishes inside the call that
        // starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the intent at the given type, so an intent taken from next can be
        // started as it is. setup takes the activity through create, start and resume until it is
        // visible.
        T activity = Robolectric.buildActivity(type, intent.setClass(context(), type)).setup().get();
        settle();
        return activity;
    }

    public static void settle() {
        // Two passes of three seconds give six seconds of looper time, with each task running when
        // it falls due.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    public static void click(View view) {
        // Fails with an assertion, rather than a NullPointerException, when a lookup such as
        // withText found nothing.
        assertNotNull(view);
        view.performClick();
        settle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        // The cast means the id must name a TextView or a subclass such as Button.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown view under root whose text is the given one. */
    public static View withText(View root, String text) {
        // A view that is not VISIBLE is skipped together with everything under it. The search is
        // depth-first in child order, and the first match wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on a row of a list that reads touches (the ladders). */
    public static void tap(View row) {
        ViewGroup list = (ViewGroup) row.getParent();
        // getLeft and getTop are relative to the parent, so the row's centre is given in the
        // list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point make a tap for lists that read
        // touches rather than clicks.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    public static Intent next(Activity activity) {
        // The intent is removed from the queue, so a second call returns the next activity
        // started, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
