/*
 * Drives ActivityDashboard through its tabs, menu and settings under Robolectric, using the start,
 * click, tap, text and idle helpers shared from MenuScreensTest. Each test starts a fresh
 * dashboard and shares the AppPreferences store the app reads, so a value written before a click
 * is what the screen shows after it. Launches are checked through the activity's shadow, which
 * records started intents instead of opening them.
 */
package com.torrenia.englishdost4.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.games.conversation.data.ConversationUnlockCondition;
import com.torrenia.englishdost4.navigationitems.dictionary.ActivityDictionary;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabLadder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.click;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.idle;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.start;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.tap;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard as the launcher opens it: its tabs, a tile, the menu and settings (the paywall gate: PurchaseTest). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // AsyncTask background work runs inline on the calling thread, so the screens' lists are
        // loaded without waiting on another executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric builds a new application for each test, so values written here do not carry
        // into the next test.
        prefs = AppPreferences.getPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tabsShowTheirContentAndATileOpensItsExercise() {
        ActivityDashboard dashboard = start(ActivityDashboard.class, null);
        RecyclerView learn = dashboard.findViewById(R.id.recycler_view);
        // With no tab clicked, the recycler already holds items.
        assertTrue(learn.getAdapter().getItemCount() > 0);

        click(dashboard, R.id.layout_practice);
        // Looked up again after the click because each tab shows its list under the same id.
        RecyclerView practice = dashboard.findViewById(R.id.recycler_view);
        // vocabulary, vocabulary revision, interview, reading comprehension and, for Hindi, the movie game
        assertEquals(5, practice.getAdapter().getItemCount());
        // Position 0 is vocabulary, which should launch the vocabulary ladder.
        tap(practice, 0);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActivityVocabLadder.class.getName(), started.getComponent().getClassName());

        click(dashboard, R.id.layout_story);
        // The story tab shows the name CharacterData gives for the chosen character.
        assertEquals(CharacterData.getCharacterName(dashboard), text(dashboard, R.id.tv_dashboard_story_name));
        assertTrue(text(dashboard, R.id.tv_dashboard_story_title).length() > 0);

        // Points are written before the menu opens, so its label is built from 120 and reads "120
        // Points".
        prefs.edit().putLong("POINTS", 120).apply();
        click(dashboard, R.id.layout_menu);
        assertEquals("120 Points", text(dashboard, R.id.new_dashboard_points));
    }

    @Test
    public void aUserPastTheLastConversationGetsTheDashboard() {
        // getMaxId gives the last conversation condition. Storing it as the unlocked condition,
        // the unlocked level and the current level puts the user past every conversation.
        int last = ConversationUnlockCondition.getMaxId(RuntimeEnvironment.getApplication());
        prefs.edit().putInt("UNLOCKED_CONVERSATION_CONDITION", last).putInt("UNLOCKED_CONVERSATION_LEVEL", last)
                .putInt("CURRENT_CONVERSATION_LEVEL", last).apply();
        ActivityDashboard dashboard = start(ActivityDashboard.class, null);
        click(dashboard, R.id.layout_story);
        // Even with no conversation ahead, the story tab must still show a title.
        assertTrue(text(dashboard, R.id.tv_dashboard_story_title).length() > 0);
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        ActivityDashboard dashboard = start(ActivityDashboard.class, null);
        click(dashboard, R.id.layout_menu);
        click(dashboard, R.id.new_dashboard_dictionary);
        assertEquals(ActivityDictionary.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        click(dashboard, R.id.new_dashboard_rate_us);
        // Rate us opens the store page through a market: URI built from the package name.
        assertEquals(Uri.parse("market://details?id=com.torrenia.englishdost4"),
                shadowOf(dashboard).getNextStartedActivity().getData());
        click(dashboard, R.id.new_dashboard_privacy);
        // Privacy opens the URL held in the url_privacy_policy string resource.
        assertEquals(dashboard.getString(R.string.url_privacy_policy),
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsStoresTheNewLanguageAndRestartsOnSettings() {
        ActivityDashboard dashboard = start(ActivityDashboard.class, null);
        click(dashboard, R.id.layout_menu);
        click(dashboard, R.id.new_dashboard_settings);
        // Hindi is what a fresh store shows as the current language.
        assertEquals("Hindi", text(dashboard, R.id.current_app_language));
        click(dashboard, R.id.appLang);
        // the sheet's views live in its dialog
        dashboard.languageDialog.getDialog().findViewById(R.id.language_kannada).performClick();
        // Runs the work the language click queued on the main looper, so the stored values and the
        // restart intent can be checked.
        idle();

        assertEquals("Kannada", prefs.getString("NATIVE_LANGUAGE", null));
        // Picking Kannada sets the native language and leaves the interface language as English.
        assertEquals("English", prefs.getString("INTERFACE_LANGUAGE", null));
        Intent restart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActivityDashboard.class.getName(), restart.getComponent().getClassName());
        // The label is read without clicking menu or settings again, so the restart intent must
        // open the new dashboard on its settings view, reading Kannada back from the store.
        ActivityDashboard again = start(ActivityDashboard.class, restart);
        assertEquals("Kannada", text(again, R.id.current_app_language));
    }
}
