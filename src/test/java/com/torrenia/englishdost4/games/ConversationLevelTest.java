/*
 * Robolectric tests that drive level 1 of the conversation game through ActivityConversation and
 * check the score shown, the per-sentence scores saved in preferences and the level reached. Each
 * test first calls open with the label of the button that starts the level. open builds the
 * activity for level 1, waits until the speech engine is ready and that button exists, then taps
 * it. The learner's two lines are then answered by write or by the speak loop. The setUp steps
 * must run before open builds the activity, and text, shown and lowScores read results back only
 * after open has set activity.
 */
package com.torrenia.englishdost4.games;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.torrenia.englishdost4.games.GamesTestSupport.idle;
import static com.torrenia.englishdost4.games.GamesTestSupport.runTasksInline;
import static com.torrenia.englishdost4.games.GamesTestSupport.speechEngineReady;
import static com.torrenia.englishdost4.games.GamesTestSupport.waitUntil;
import static com.torrenia.englishdost4.games.GamesTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Level 1 of the conversation: the friend's lines, then the learner's two lines (sentences 2 and 4). */
@RunWith(RobolectricTestRunner.class)
public class ConversationLevelTest {

    /**
     * Set by open, so each helper that reads views or preferences through it works only after open
     * has run in the same test.
     */
    private ActivityConversation activity;

    /**
     * Runs before each test and before any activity is built, so the task setting and the
     * permissions are in place when the activity is created.
     */
    @Before
    public void openLevelOne() throws Exception {
        runTasksInline();
        // Granting on the shadow application makes permission checks for the microphone and
        // storage report granted, so no request stands between the test and the level.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open(String firstButton) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityConversation.class).putExtra("LEVEL", 1);
        activity = Robolectric.buildActivity(ActivityConversation.class, intent).setup().get();
        // The button is tapped only once it is on screen and the speech engine reports ready; both
        // conditions are polled together.
        waitUntil(() -> speechEngineReady() && withText(activity.getWindow().getDecorView(), firstButton) != null);
        withText(activity.getWindow().getDecorView(), firstButton).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Taps the learner's words in the drag-and-drop callout in the given order. */
    private void write(String... words) throws Exception {
        waitUntil(() -> shown(R.id.layout_drag));
        for (String word : words) {
            // The search is limited to the drag layout, so a word that also appears elsewhere on
            // screen is not matched by mistake.
            withText(activity.findViewById(R.id.layout_drag), word).performClick();
        }
        // Waiting for the callout to close marks the line as handed in before the next write or
        // score check starts.
        waitUntil(() -> !shown(R.id.layout_drag));
    }

    private List<String> lowScores() {
        // The preference holds entries such as "2:100" (sentence id, then percent), joined by
        // commas; an unset value splits into a single empty entry, so callers test with
        // containsAll rather than on the order or the size.
        return Arrays.asList(AppPreferences.getPreferences(activity).getString("AC_LOW_SCORE_SENTENCES", "").split(","));
    }

    @Test
    public void writtenLevelScoresWordsWithRightNeighboursAndMovesOn() throws Exception {
        open("Start");
        write("Hello", "Meera,", "nice", "to", "meet", "you.");
        // The first two words swapped: only "my", "first" and "day." keep both their neighbours.
        write("this", "Yes,", "is", "my", "first", "day.");
        waitUntil(() -> shown(R.id.tv_score));

        // The two written sentences score 100 and 50, and (100 + 50) / 2 = 75.
        assertEquals("75%", text(R.id.tv_score));
        assertTrue(lowScores().containsAll(Arrays.asList("2:100", "4:50")));
        // Finishing level 1 raises the current conversation level to 2.
        assertEquals(2, AppPreferences.getCurrentConversationLevel(activity));
        // The first continue leads to a screen whose own continue button starts the dashboard.
        activity.findViewById(R.id.btn_continue).performClick();
        idle(500);
        activity.findViewById(R.id.button_text_continue).performClick();
        assertEquals(ActivityDashboard.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWordWrittenTwiceInItsRightPlacesCountsBothTimes() throws Exception {
        // Sentence 4 is rewritten before open loads the level, so "my" and "first" each occur
        // twice and both copies must be scored by their own neighbours.
        SqliteHelperStatic.getInstance(RuntimeEnvironment.getApplication(), CharacterData.getDbName(RuntimeEnvironment.getApplication())).getWritableDatabase()
                .execSQL("UPDATE Sentence SET text = ? WHERE id = 4", new Object[]{"Yes, this is my first day and my first class."});
        open("Start");
        write("Hello", "Meera,", "nice", "to", "meet", "you.");
        write("Yes,", "this", "is", "my", "first", "day", "and", "my", "first", "class.");
        waitUntil(() -> shown(R.id.tv_score));

        assertEquals("100%", text(R.id.tv_score));
        assertTrue(lowScores().containsAll(Arrays.asList("2:100", "4:100")));
    }

    @Test
    public void spokenLineFasterThanTheThresholdEarnsTheMinimumPoints() throws Exception {
        AppPreferences.unlockConversationSpeak(RuntimeEnvironment.getApplication());
        // The chooser reads its A/B group through the Facebook SDK's context (the first app of the run).
        AppPreferences.getPreferences(FacebookSdk.getApplicationContext()).edit().putInt("RANDOMNESS_READ_SPEAK", 0).apply();
        // The "Speak" button appears only because the speak mode was unlocked and the group value
        // was set to 0 above.
        open("Speak");
        // One pass for each of the learner's two lines, sentences 2 and 4.
        for (int line = 0; line < 2; line++) {
            waitUntil(() -> shown(R.id.v_conversation_mic_background));
            // The second tap follows the first at once, so the spoken line is far shorter than the
            // level's time threshold.
            activity.findViewById(R.id.v_conversation_mic_background).performClick();
            activity.findViewById(R.id.v_conversation_mic_background).performClick();
            waitUntil(() -> shown(R.id.b_conversation_speak_result_answer_continue));
            activity.findViewById(R.id.b_conversation_speak_result_answer_continue).performClick();
            waitUntil(() -> !shown(R.id.b_conversation_speak_result_answer_continue));
        }
        waitUntil(() -> shown(R.id.tv_score));

        // Level 1: under 8 s earns the minimum 5 of the maximum 10 points, shown as points.
        assertEquals("10", text(R.id.tv_score));
        // 5 of 10 points on each line is saved as 50 percent for both sentences.
        assertTrue(lowScores().containsAll(Arrays.asList("2:50", "4:50")));
    }
}
