/*
 * Runs the app outside any test suite. main hands its arguments to the Robolectric test class
 * Screen, runs it with JUnitCore, and exits with 0 on success or with 1 after printing each
 * failure's trace. Screen seeds preferences and permissions and then starts activities one after
 * another, following each screen's next started activity for at most ten hops. It prints the last
 * screen reached as text, depth first, and draws it into a bitmap saved as PNG.
 */
package com.torrenia.englishdost4;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: opens the manifest's launcher activity (or the Activity class
 * named as the first argument) with the preferences of the second (key=value,...), follows the screens it
 * starts, prints the visible text of the screen it reaches and writes a PNG of it (third argument,
 * default target/screen.png).
 */
public class Start {

    public static void main(String[] args) {
        // System properties carry the arguments because JUnitCore takes only classes. They are
        // JVM-wide, so the test can read them inside Robolectric's sandbox.
        System.setProperty("start.activity", args.length > 0 ? args[0] : "");
        System.setProperty("start.prefs", args.length > 1 ? args[1] : "");
        System.setProperty("start.png", args.length > 2 ? args[2] : "target/screen.png");
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes draw produce real pixels, and the qualifiers fix a 360 by 640 dp
     * screen, so every picture has the same size.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public static class Screen {

        @Test
        public void run() throws Exception {
            // The auth server's stand-in answers at the base URL the app is built with (see README).
            authserver.AuthServer.start(8765, RuntimeEnvironment.getApplication().getString(R.string.firebase_root));
            // A user who allows the microphone and storage when asked; the internet is granted at install.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
            // Preferences as a returning user left them, e.g. NATIVE_LANGUAGE=tamil,CURRENT_LEVEL=2.
            SharedPreferences.Editor prefs = PreferenceManager
                    .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
            // An empty property gives one empty pair, which the length check skips. The split
            // limit of 2 keeps any further '=' inside the value.
            for (String pair : System.getProperty("start.prefs", "").split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    // Values made only of digits, with an optional minus, become ints.
                    // CURRENT_LEVEL=2 gives putInt with 2, while NATIVE_LANGUAGE=tamil stays a
                    // string.
                    if (kv[1].matches("-?\\d+")) {
                        prefs.putInt(kv[0], Integer.parseInt(kv[1]));
                    } else {
                        prefs.putString(kv[0], kv[1]);
                    }
                }
            }
            // commit writes synchronously, before any activity reads the preferences.
            prefs.commit();
            String name = System.getProperty("start.activity", "");
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            Activity activity = null;
            // The hop limit stops a chain of screens that keep starting each other, and a null
            // intent ends the walk.
            for (int hop = 0; intent != null && hop < 10; hop++) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                System.out.println("== " + cls.getSimpleName());
                // setup takes the activity through create, start and resume until it is visible.
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                settle();
                // A device's speech engine reports that it is ready; Robolectric's does not.
                TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
                if (tts != null) {
                    // Calling onInit with SUCCESS lets code that waits for the engine go on, and
                    // settle then runs whatever that code posts.
                    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                    settle();
                }
                // Only the first activity the screen started is followed.
                intent = shadowOf(activity).getNextStartedActivity();
                // An intent without a component, such as one for another app, cannot be built
                // here. It is printed instead, and the walk stops on the current screen.
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("-> " + intent);
                    intent = null;
                }
            }
            View root = activity.getWindow().getDecorView();
            printText(root);
            // Both sizes are at least 1 because createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png"))) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + System.getProperty("start.png"));
        }

        /** Runs the main looper for 3 s of app time while background loads finish on their threads. */
        private static void settle() throws InterruptedException {
            // Thirty rounds of 100 ms give 3 s of looper time, while the 50 ms sleeps give other
            // threads 1.5 s of real time.
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
        }

        private static void printText(View view) {
            // isShown is false when this view or any ancestor is not visible, so hidden subtrees
            // are skipped whole.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printText(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
