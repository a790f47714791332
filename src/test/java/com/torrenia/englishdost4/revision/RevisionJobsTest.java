/*
 * Plays the grammar and vocabulary revision screens end to end on a reset app. The answers come
 * from the data each activity exposes through getRevisions, getStatement and getRevisionWord, so
 * no content is hard-coded. Each test misses the first item on purpose and checks what a miss
 * shows. It then answers the rest correctly and compares the points on screen and the stored
 * revision level, which defaults to 1 and must reach 2.
 */
package com.torrenia.englishdost4.revision;

import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.click;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.settle;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.start;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.revision.grammarRevision.ActivityGrammarRevision;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.revision.vocabularyRevision.ActivityVocabRevision;
import com.torrenia.englishdost4.revision.vocabularyRevision.data.VocabRevisionStatement;
import com.torrenia.englishdost4.skills.grammar.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RevisionJobsTest {

    @Before
    public void setUp() throws Exception {
        ScreenDriver.freshApp();
    }

    @Test
    public void grammarRevisionTeachesOnFirstOpenShowsTheRightSentenceAfterAMissAndScores() {
        ActivityGrammarRevision revision = start(ActivityGrammarRevision.class, new Intent());
        click(revision, R.id.grammar_rev_btn_continue);
        // the first open shows a three-step tutorial over the first card
        for (int step = 0; step < 3; step++) {
            click(revision, R.id.bottom_bar_next_btm);
        }
        // After the three Next taps, the tutorial fragment is expected to be gone before any
        // answer is given.
        assertNull(revision.getSupportFragmentManager().findFragmentByTag("FragmentShowcaseNew"));
        List<GrammarRevision> questions = revision.getRevisions();

        // "I don't know": the sheet shows the right sentence, and closing it brings the next card
        click(revision, R.id.grammar_rev_option3);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Option3 gives up on the first card, so the sheet must show that card's own correct
        // sentence.
        assertEquals(questions.get(0).sentence, ((TextView) sheet.findViewById(R.id.grammar_rev_correct_ans)).getText().toString());
        sheet.dismiss();
        settle();
        // points sums the scores of cards 1 onward only; the missed first card adds nothing to the
        // expected total.
        int points = 0;
        for (GrammarRevision question : questions.subList(1, questions.size())) {
            // The right answer is question.option1, and it may sit in either button. If the first
            // button shows something else, the test clicks option2 instead.
            boolean first = question.option1.equals(text(revision, R.id.grammar_rev_option1));
            click(revision, first ? R.id.grammar_rev_option1 : R.id.grammar_rev_option2);
            points += question.score;
        }
        // The expected text is the result format string filled with the summed points.
        assertEquals(String.format(context().getString(R.string.grammar_rev_result_points), points),
                text(revision, R.id.grammar_rev_points_txt));
        click(revision, R.id.grammar_rev_continue_btn);
        assertEquals(2, prefs().getInt("CURRENT_GRAMMAR_REVISION_LEVEL", 1));
    }

    /**
     * Finds the row whose two text views show the sentence split around the blank, with the first
     * view prefixed by the 1-based row number and a period. The loop has no bound of its own: if
     * no row matches, options[3] throws.
     */
    private static int rightOption(ActivityVocabRevision revision, int[][] options, CharSequence before, CharSequence after) {
        int o = 0;
        while (!(text(revision, options[o][1]).equals((o + 1) + ". " + before)
                && text(revision, options[o][2]).equals(after.toString()))) o++;
        return o;
    }

    @Test
    public void vocabularyRevisionScoresTheSentencesThatFitTheWord() {
        ActivityVocabRevision revision = start(ActivityVocabRevision.class, new Intent());
        click(revision, R.id.btn_start);

        int[][] options = {{R.id.option1, R.id.option1_v1, R.id.option1_v2},
                {R.id.option2, R.id.option2_v1, R.id.option2_v2}, {R.id.option3, R.id.option3_v1, R.id.option3_v2}};
        int points = 0;
        for (int q = 0; q < 5; q++) {
            VocabRevisionStatement statement = revision.getStatement(q);
            String[] words = statement.rightOption.split(" ");
            StringBuilder before = new StringBuilder(), after = new StringBuilder();
            for (int w = 0; w < words.length; w++) {
                if (w != statement.position1 - 1) {
                    (w < statement.position1 - 1 ? before : after).append(words[w]).append(' ');
                }
            }
            if (q == 0) {
                // a wrong pick shows the answer; the word scores nothing, also after the app was
                // in the background
                click(revision, options[(rightOption(revision, options, before, after) + 1) % 3][0]);
                // Pausing and resuming between the miss and Try again checks that the screen keeps
                // the missed word unscored across leaving and returning.
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(revision);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(revision);
                click(revision, R.id.btn_tryagain);
            } else {
                points += revision.getRevisionWord(q).score;
            }
            // The right row is looked up again here, so for the first word the lookup runs after
            // Try again has redrawn the options.
            click(revision, options[rightOption(revision, options, before, after)][0]);
        }
        // The points text is the number followed by a single space.
        assertEquals(points + " ", text(revision, R.id.tv_points));
        assertEquals(2, prefs().getInt("CURRENT_VOCAB_REVISION_LEVEL", 1));
    }
}
