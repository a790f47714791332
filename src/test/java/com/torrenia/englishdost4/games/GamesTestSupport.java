/*
 * Helpers that let the games tests wait for a screen's asynchronous work under Robolectric's
 * paused looper and find views by their text. runTasksInline changes AsyncTask's executor so that
 * task bodies run on the calling thread. waitUntil then moves the main looper's clock forward in
 * 100 ms steps until the screen reaches the wanted state, and withText searches the view tree
 * depth first. speechEngineReady reaches TextToSpeechHelper's static tts field by reflection and
 * fires its init listener with SUCCESS.
 */
package com.torrenia.englishdost4.games;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.common.utils.TextToSpeechHelper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the screens' background loads and animations, and finding views by their text. */
final class GamesTestSupport {

    private GamesTestSupport() {
    }

    /** Runs background tasks at once, in the test's thread, from here on. */
    static void runTasksInline() {
        // Runnable::run as the executor makes each task's background work run synchronously inside
        // the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs the main looper (and its clock) until the condition holds, for at least 30 s of real time. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds: each one advances the looper clock by 100 ms and sleeps 10 ms, so
        // the loop gives up after 300 s of looper time and about 30 s of real sleep.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // A final check lets a condition that turned true in the last round pass, and fails with
        // the message otherwise.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first shown view under root whose text is exactly text. */
    static TextView withText(View root, String text) {
        // Only views that are shown count, so hidden copies of the same text are skipped, and the
        // whole text must match, not a part of it.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are searched in index order and the first hit returns at once, so the
                // earliest match in depth-first order wins.
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The speech engine reports it is ready, as a phone's does soon after a screen asks for it. */
    static boolean speechEngineReady() {
        try {
            // The field is looked up by name, so renaming it raises NoSuchFieldException, which is
            // rethrown as an AssertionError.
            Field field = TextToSpeechHelper.class.getDeclaredField("tts");
            field.setAccessible(true);
            // get(null) works here only because tts is a static field.
            TextToSpeech tts = (TextToSpeech) field.get(null);
            // When no engine exists yet or no listener is set, nothing fires, yet the method still
            // returns true, so as a waitUntil condition it passes on the first check.
            if (tts != null && shadowOf(tts).getOnInitListener() != null)
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
