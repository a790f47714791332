/*
 * Checks where start-up leads from the app's launcher entry: with no native language stored, to
 * language choice and then the conversation intro; with one stored, straight to the dashboard.
 * Both tests share launch, which returns the intent the launcher activity started next, not a
 * running activity.
 */
package com.torrenia.englishdost4.onboard;

import android.app.Activity;
import android.content.Intent;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LanguageUtils;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationNUX;
import com.torrenia.englishdost4.onboard.activities.ActivityChooseLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Finds the launcher activity through the package manager rather than naming it, and builds it
     * through setup. It then idles the main looper for two seconds so work posted during start-up
     * can run before the next started intent is read. If nothing was started by then, the returned
     * intent is null and the caller fails on getComponent. out[0] receives the launched activity,
     * but both tests pass a fresh array and ignore it.
     */
    private static Intent launch(Activity[] out) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        out[0] = splash;
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunChoosesALanguageAndOpensTheConversationIntro() throws Exception {
        Intent next = launch(new Activity[1]);
        assertEquals(ActivityChooseLanguage.class.getName(), next.getComponent().getClassName());

        Activity choose = Robolectric.buildActivity(ActivityChooseLanguage.class, next).setup().get();
        choose.findViewById(R.id.Layout_kannada).performClick();
        choose.findViewById(R.id.chooseLanguageContinue).performClick();

        // This is read back only after both clicks, so the chosen language is stored by the time
        // Continue has started the next screen.
        assertEquals("Kannada", LanguageUtils.getNativeLanguage(choose));
        assertEquals(ActivityConversationNUX.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunsOpenTheDashboard() throws Exception {
        // Storing NATIVE_LANGUAGE before launch makes this a later run. commit writes
        // synchronously, so the launcher already sees the value.
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("NATIVE_LANGUAGE", "hindi").commit();
        assertEquals(ActivityDashboard.class.getName(), launch(new Activity[1]).getComponent().getClassName());
    }
}
