/*
 * Tests the periodic test activity in two ways. One plays every card of level 1 correctly through
 * the UI; the other calls saveResults with hand-made counts and times to pin the scoring formula.
 * Both end on the result fragment and read the report back from the user's reference at
 * PeriodicTest/<level>, so what is shown and what is stored are checked together. The card loop
 * tells each card's kind apart by the Parcelable type in the fragment's "data" argument.
 */
package com.torrenia.englishdost4.skills;

import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.customviews.CardLayout;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdost4.skills.periodicTest.activities.ActivityPeriodicTest;
import com.torrenia.englishdost4.skills.periodicTest.screens.DetailedReportFragment;
import com.torrenia.englishdost4.skills.periodicTest.screens.PeriodicTestGrammarFragment;
import com.torrenia.englishdost4.skills.periodicTest.screens.PeriodicTestIntroFragment;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSentenceConstruction;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSpeaking;
import com.torrenia.englishdost4.skills.periodicTest.utils.TimeSpentHolder;
import com.torrenia.englishdost4.skills.pointOfView.speak.PeriodicTestResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.torrenia.englishdost4.skills.SkillsTestSupport.*;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeriodicTestTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /** The report the test wrote under the user's path in the Firebase stand-in. */
    private static DataSnapshot report(int level) {
        // A one-element array lets the anonymous listener pass the snapshot out. read[0] stays
        // null if onDataChange has not run by the time advance(1) returns, or if onCancelled runs
        // instead; the caller then fails on child.
        final DataSnapshot[] read = new DataSnapshot[1];
        AppUtils.getUserReference(context()).child("PeriodicTest").child(String.valueOf(level))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        read[0] = snapshot;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        advance(1);
        return read[0];
    }

    /**
     * Depth-first search for a Button whose text equals the given text exactly. The first match in
     * child order wins, and null comes back when none matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every card answered right: reading and listening by Yes/No (listening after the sentence is
     * spoken), sentence construction by tapping the missing word; then the result, the detailed
     * report, the report in the Firebase stand-in and the next test level.
     */
    @Test
    public void theTestIsTakenReportedAndTheLevelMovesOn() throws Exception {
        ActivityPeriodicTest activity = Robolectric.buildActivity(ActivityPeriodicTest.class).setup().get();
        waitForFragment(activity, PeriodicTestIntroFragment.class);
        click(activity, R.id.btn_continue);

        PeriodicTestGrammarFragment test = waitForFragment(activity, PeriodicTestGrammarFragment.class);
        List<Parcelable> items = test.getArguments().getParcelableArrayList("data");
        // The expected count is written as a sum of three groups, twelve cards in all.
        assertEquals(6 + 2 + 4, items.size());
        for (Parcelable item : items) {
            advance(2);
            if (item instanceof PeriodicTestSentenceConstruction) {
                GrammarRevision revision = ((PeriodicTestSentenceConstruction) item).getRevision();
                // blankPositions holds a 1-based word index. For "She is happy" with "2", the
                // split picks "is", which is the option button to tap.
                String word = revision.sentence.split(" ")[Integer.parseInt(revision.blankPositions) - 1];
                Button shown = findButton(activity.findViewById(R.id.fl_sentence_construction_options), word);
                View sentence = activity.findViewById(R.id.fl_sentence_construction_question);
                // the sentence with its blank and the option words are laid out where they can be seen
                assertTrue(sentence.isShown() && sentence.getHeight() > 0 && shown.getHeight() > 0);
                shown.performClick();
            } else {
                // Listening cards wrap their tinder, while reading cards are the tinder itself. A
                // rightWrong of 1 makes Yes the right answer; any other value makes it No.
                GrammarActivityTinder tinder = item instanceof PeriodicTestSpeaking
                        ? ((PeriodicTestSpeaking) item).getTinder() : (GrammarActivityTinder) item;
                if (item instanceof PeriodicTestSpeaking) {
                    // A listening card is answered only after its play button is tapped, and the
                    // spoken text must equal the card's sentence exactly.
                    topCard(activity).findViewById(R.id.iv_speaking_play_button).performClick();
                    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
                    assertEquals(tinder.sentence, shadowOf(tts).getLastSpokenText());
                }
                click(activity, tinder.rightWrong == 1 ? R.id.btn_yes : R.id.btn_no);
            }
            advance(1);
        }

        waitForFragment(activity, PeriodicTestResultFragment.class);
        // All twelve right gives 100%. Both tests pick the message at the percentage's tens digit:
        // 100% uses index 10 and 45% uses index 4.
        assertEquals("100%", text(activity, R.id.points_txt));
        assertEquals(activity.getResources().getStringArray(R.array.periodic_test_result_message)[10], text(activity, R.id.tv_message));

        click(activity, R.id.tv_periodic_test_report_message);
        DetailedReportFragment sheet = waitForFragment(activity, DetailedReportFragment.class);
        // Three rows, one for each of the three kinds.
        assertEquals(3, ((ListView) sheet.getView().findViewById(R.id.lv_periodic_test_progress)).getAdapter().getCount());
        sheet.dismiss();

        DataSnapshot report = report(1);
        // Total may be fractional, so it is read as a double with a tolerance. Each kind's score
        // is a whole percentage.
        assertEquals(100.0, ((Number) report.child("Total").getValue()).doubleValue(), 0.001);
        assertEquals(100, ((Number) report.child("Reading").getValue()).intValue());

        // Continue moves PERIODIC_TEST_GRAMMAR_LEVEL from its default of 1 to 2.
        click(activity, R.id.btn_continue);
        assertEquals(2, prefs().getInt("PERIODIC_TEST_GRAMMAR_LEVEL", 1));
    }

    /**
     * Each kind scores its accuracy times its speed (native time over the user's, at most 100 %),
     * truncated; the total is their sum out of 300, in percent.
     */
    @Test
    public void eachKindIsScoredByAccuracyAndSpeed() throws Exception {
        // No intro or cards are played here. saveResults receives maps keyed by the three kind
        // names the report stores.
        ActivityPeriodicTest activity = Robolectric.buildActivity(ActivityPeriodicTest.class).setup().get();
        Map<String, Integer> correct = new HashMap<>();
        Map<String, Integer> attempted = new HashMap<>();
        Map<String, TimeSpentHolder> times = new HashMap<>();
        correct.put("Reading", 3);
        attempted.put("Reading", 4);
        // Reading: 3 of 4 right is 75% accuracy, and the times 6 and 12 give a speed of 50%. 75% ×
        // 50% = 37.5, truncated to 37.
        times.put("Reading", new TimeSpentHolder(6, 12));
        correct.put("Listening", 2);
        attempted.put("Listening", 2);
        // Listening: 2 of 2 right, and 4 over 2 is a speed of 200%, capped at 100%, so the score
        // is 100.
        times.put("Listening", new TimeSpentHolder(4, 2));
        correct.put("Sentence Construction", 1);
        attempted.put("Sentence Construction", 2);
        // Sentence Construction with a second time of 0 is expected to score 0, not a capped full
        // speed.
        times.put("Sentence Construction", new TimeSpentHolder(6, 0));

        activity.saveResults(correct, attempted, times);

        waitForFragment(activity, PeriodicTestResultFragment.class);
        // The total is (37 + 100 + 0) / 300 = 45.67%. It is shown as "45%" and stored unrounded as
        // 137 / 3.
        assertEquals("45%", text(activity, R.id.points_txt));
        assertEquals(activity.getResources().getStringArray(R.array.periodic_test_result_message)[4], text(activity, R.id.tv_message));
        DataSnapshot report = report(1);
        assertEquals(37, ((Number) report.child("Reading").getValue()).intValue());
        assertEquals(100, ((Number) report.child("Listening").getValue()).intValue());
        assertEquals(0, ((Number) report.child("Sentence Construction").getValue()).intValue());
        assertEquals(137 / 3.0, ((Number) report.child("Total").getValue()).doubleValue(), 0.001);
    }

    private static View topCard(ActivityPeriodicTest activity) {
        return ((CardLayout) activity.findViewById(R.id.card_layout)).getTopCard();
    }
}
