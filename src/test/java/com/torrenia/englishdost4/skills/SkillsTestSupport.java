/*
 * Resets the static speech state between tests, then steps the main looper in small slices while
 * it polls a condition. It offers three ways to spend time: clicking with no change to the clock,
 * advancing the looper clock second by second, and jumping the system clock in one step. While it
 * polls, waitUntil also stands in for the device's speech engine by reporting a successful start
 * to the first engine it sees; freshApp re-arms this. waitForFragment and find build on waitUntil
 * to return a resumed fragment, searching child fragments too.
 */
package com.torrenia.englishdost4.skills;

import android.Manifest;
import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torrenia.englishdost4.common.utils.TextToSpeechHelper;
import com.torrenia.englishdost4.skills.grammar.ScreenDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the skills tests beside ScreenDriver's: a fresh speech engine per test, the
 * recording permissions, and waiting for the screens' background loads and animations.
 */
public final class SkillsTestSupport {

    private SkillsTestSupport() {
    }

    /**
     * Records whether onInit has already been sent to a speech engine in this test. freshApp
     * clears it, so the next test's engine is reported as started too.
     */
    private static boolean speechEngineStarted;

    /** The speech engine is kept once per process; each test starts a fresh app. */
    public static void freshApp() throws Exception {
        // Clears TextToSpeechHelper's static fields by reflection, setting tts back to null and
        // initialised back to false, so an engine from an earlier test is not reused. A renamed
        // field throws NoSuchFieldException and fails setup.
        for (String name : new String[]{"tts", "initialised"}) {
            Field field = TextToSpeechHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("tts") ? null : (Object) false);
        }
        speechEngineStarted = false;
        ScreenDriver.freshApp();
        // RECORD_AUDIO is granted here, so a test that needs the microphone refused must deny it
        // after this call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 20 s of real time. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each of the 400 rounds gives 100 ms of looper time and a 50 ms real sleep. That is 40 s
        // of looper time and about 20 s of wall time before the AssertionError. The sleep gives
        // work outside the looper real time to finish.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The device's speech engine reports that it started, which Robolectric's does not
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts != null && !speechEngineStarted) {
                speechEngineStarted = true;
                // Only the first engine seen in a test gets onInit with SUCCESS. Engines created
                // later in the same test are never reported.
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    /** Waits until a fragment of the class is shown and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitForFragment(final FragmentActivity activity, final Class<T> type) throws Exception {
        // A one-element array, so the anonymous Callable can hand the fragment it found back to
        // this method.
        final Fragment[] found = new Fragment[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(activity.getSupportFragmentManager().getFragments(), type);
                return found[0] != null;
            }
        });
        return (T) found[0];
    }

    /** A shown fragment of the type among these and their child fragments. */
    private static Fragment find(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            // A match must be resumed and must have a view, except a DialogFragment, which passes
            // without one. A parent that matches is returned before its children are searched.
            if (type.isInstance(f) && f.isResumed() && (f.getView() != null || f instanceof DialogFragment)) {
                return f;
            }
            // The search goes depth-first into child fragment managers, and only into fragments
            // that are added.
            Fragment child = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Clicks and runs only what is due now: the clock stays, as the timed screens need. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Called with no duration, idleMainLooper runs only the tasks already due, so timers the
        // screen has set keep their remaining time.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper through the given seconds, frame by frame. */
    public static void advance(long seconds) {
        // Unlike passTime, this moves looper time forward in steps, running each delayed task at
        // its own due time within the given seconds.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Lets the given seconds pass at once, as while the user speaks, then runs what fell due. */
    public static void passTime(long seconds) {
        // The clock jumps the full span in one step, so code that measures elapsed time with
        // SystemClock sees every second. Tasks that fell due then run together.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(seconds));
        ShadowLooper.idleMainLooper();
    }
}
