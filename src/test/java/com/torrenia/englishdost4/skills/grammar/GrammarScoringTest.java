/*
 * Checks the grammar level's pass mark and score bookkeeping. Rounds of level 1 are ended directly
 * with a GrammarCardsEndedEvent instead of by swiping cards, and the test then reads the pass
 * text, CURRENT_LEVEL and the Score row. The same activity receives several rounds in a row, so a
 * test can follow attempts, the latest score and the high score across them. The streak test
 * instead plays ActivityGrammarAB card by card until its round fails.
 */
package com.torrenia.englishdost4.skills.grammar;

import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.click;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.next;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.settle;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.start;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.Score;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammar;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarAB;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarCardsEndedEvent;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarRemedialFragment;
import com.torrenia.englishdost4.skills.grammar.ui.StreakCardsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 1 passes at 60% of its cards. */
@RunWith(RobolectricTestRunner.class)
public class GrammarScoringTest {

    /**
     * Set by startLevelOne and reused by every round within a test.
     */
    private ActivityGrammar level;

    @Before
    public void setUp() throws Exception {
        ScreenDriver.freshApp();
    }

    private void startLevelOne() {
        level = start(ActivityGrammar.class, new Intent().putExtra("level", 1));
        click(level, R.id.btn_continue);
    }

    private void roundEnds(int correct, int asked) {
        // The event carries ten times the correct count as its first value, followed by the
        // correct and asked counts. settle lets the result screen appear.
        level.onCardsEnded(new GrammarCardsEndedEvent(10 * correct, correct, asked));
        settle();
    }

    @Test
    public void passMarkIsThePassPercentageAndAPassOrHighScoreIsNeverTakenBack() {
        startLevelOne();
        // 5 of 10 is 50%, under the 60% mark, so the result is try again and the level stays 1. 6
        // of 10 reaches the mark and raises the level to 2.
        roundEnds(5, 10);
        assertEquals(context().getString(R.string.instruction_tryAgain), text(level, R.id.tv_pass_fail));
        assertEquals(1, prefs().getInt("CURRENT_LEVEL", 1));

        roundEnds(6, 10);
        assertEquals(context().getString(R.string.feedback_levelComplete), text(level, R.id.tv_pass_fail));
        assertEquals(2, prefs().getInt("CURRENT_LEVEL", 1));

        // A later 4 of 10 is recorded as the latest score, 0.4, and as the third attempt. passed
        // stays true, the high score stays 0.6 and CURRENT_LEVEL stays 2.
        roundEnds(4, 10);
        Score score = Score.queryForId(context(), "GrammarLevel", 1);
        assertTrue(score.passed);
        assertEquals(0.6, score.highScore, 0.001);
        assertEquals(0.4, score.score, 0.001);
        assertEquals(3, score.attempts);
        assertEquals(2, prefs().getInt("CURRENT_LEVEL", 1));
    }

    @Test
    public void passingAnEarlierLevelAgainLeavesTheLevelReached() {
        // Level 3 is already reached, so a full pass of level 1 must not lower it to 2.
        prefs().edit().putInt("CURRENT_LEVEL", 3).apply();
        startLevelOne();
        roundEnds(10, 10);
        assertEquals(context().getString(R.string.feedback_levelComplete), text(level, R.id.tv_pass_fail));
        assertEquals(3, prefs().getInt("CURRENT_LEVEL", 1));
    }

    @Test
    public void streakRoundFailsWhenTooFewCardsAreLeftForThreeInARowAndRetriesTheLevel() {
        ActivityGrammarAB ab = start(ActivityGrammarAB.class, new Intent().putExtra("level", 1));
        click(ab, R.id.btn_continue);
        // right, right, wrong again and again: the streak never reaches three
        int rightInARow = 0;
        // Plays up to 40 steps until the result text appears. When the cards give way to a
        // fill-the-blank after a wrong answer, it is answered with the first practice's words and
        // the loop goes on without counting a card.
        for (int i = 0; i < 40 && ab.findViewById(R.id.tv_pass_fail) == null; i++) {
            if (ab.findViewById(R.id.card_layout) == null) {
                click(withText(ab.findViewById(R.id.optionWords), GrammarRemedialFragment.RemedialHost.practices.get(0).words));
                click(ab, R.id.fl_grammar_remedial_continue);
                continue;
            }
            boolean yes = StreakCardsFragment.StreakCardsHost.cards.get(StreakCardsFragment.cardIndex).rightWrong == 1;
            // Answers rightly while fewer than two are right in a row, then once wrongly. The
            // pattern right, right, wrong repeats, so the streak never reaches three.
            boolean answerRight = rightInARow < 2;
            click(ab, yes == answerRight ? R.id.btn_yes : R.id.btn_no);
            rightInARow = answerRight ? rightInARow + 1 : 0;
        }

        // The failed round shows the retry text, keeps level 1 and records the Score as not
        // passed. Continue then restarts ActivityGrammarAB at level 1.
        assertEquals(context().getString(R.string.button_text_retry), text(ab, R.id.tv_pass_fail));
        assertEquals(1, prefs().getInt("CURRENT_LEVEL", 1));
        assertFalse(Score.queryForId(context(), "GrammarLevel", 1).passed);
        click(ab, R.id.btn_continue);
        Intent retry = next(ab);
        assertEquals(ActivityGrammarAB.class.getName(), retry.getComponent().getClassName());
        assertEquals(1, retry.getIntExtra("level", 0));
    }
}
