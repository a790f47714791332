/*
 * Walks the grammar skill's screens through their jobs: the landing page, the first-open tutorial,
 * the end screen after the last level, the level ladder, a swipe-card level passed and failed, the
 * remedial lesson and the streak level. Each test sets preferences first, starts a screen with
 * ScreenDriver and clicks through it. It then checks the text shown, the preferences and Score
 * rows written, and the next activity started. Answers are chosen by reading the static card and
 * practice lists held by the fragments' hosts, so each test knows the right answer without fixing
 * the content.
 */
package com.torrenia.englishdost4.skills.grammar;

import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.click;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.next;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.start;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.tap;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.customviews.CardLayout;
import com.torrenia.englishdost4.common.db.Score;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammar;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarAB;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarEnd;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarLadder;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarNUX;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarRemedial;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevelNative;
import com.torrenia.englishdost4.skills.grammar.db.GrammarRemedialPractice;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarRemedialFragment;
import com.torrenia.englishdost4.skills.grammar.ui.StreakCardsFragment;
import com.torrenia.englishdost4.skills.grammar.ui.SwipeCardsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrammarJobsTest {

    @Before
    public void setUp() throws Exception {
        ScreenDriver.freshApp();
    }

    /** Answers every swipe card of ActivityGrammar, rightly or wrongly. */
    static void answerAllCards(Activity activity, boolean rightly) {
        // Makes at most 20 clicks, and stops as soon as the card layout is gone because the round
        // has ended. The top card's adapter position indexes the static cards list, where
        // rightWrong 1 marks a card to be answered yes.
        for (int i = 0; i < 20 && activity.findViewById(R.id.card_layout) != null; i++) {
            int top = ((CardLayout) activity.findViewById(R.id.card_layout)).getCurTopCardPositionInAdapter();
            boolean yes = SwipeCardsFragment.SwipeCardsHost.cards.get(top).rightWrong == 1;
            // yes == rightly picks yes for a right card when answering rightly and no when
            // answering wrongly; for a wrong card the choice is reversed.
            click(activity, yes == rightly ? R.id.btn_yes : R.id.btn_no);
        }
    }

    @Test
    public void landingShowsTheCurrentLevelAndGoesOnToTheLadder() {
        // The landing reports CURRENT_LEVEL, formatted into txt_current_level, and its continue
        // button leads to the ladder.
        prefs().edit().putInt("CURRENT_BADGE", 1).putInt("CURRENT_LEVEL", 2).apply();
        MainActivity landing = start(MainActivity.class, new Intent());

        assertEquals(String.format(context().getString(R.string.txt_current_level), 2), text(landing, R.id.tv_current_level));
        click(landing, R.id.btn_continue);
        assertEquals(ActivityGrammarLadder.class.getName(), next(landing).getComponent().getClassName());
    }

    @Test
    public void firstOpenOfGrammarShowsTheTutorialWhichEndsOnTheFirstLevel() {
        // any screen of the app opens grammar as the dashboard does
        ActivityGrammarEnd screen = Robolectric.buildActivity(ActivityGrammarEnd.class).create().get();
        // The first call to openGrammar starts the tutorial and the second goes to the landing, so
        // the tutorial appears only on the first open. next consumes each started intent, so each
        // call is checked against its own intent.
        screen.openGrammar();
        Intent tutorial = next(screen);
        assertEquals(ActivityGrammarNUX.class.getName(), tutorial.getComponent().getClassName());
        screen.openGrammar();
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());

        ActivityGrammarNUX nux = start(ActivityGrammarNUX.class, tutorial);
        click(nux, R.id.btn_continue);
        click(nux, R.id.btn_no);
        // After btn_no and btn_begin the tutorial shows level 1, whose title must equal the one
        // GrammarLevelNative loads for that level.
        click(nux, R.id.btn_begin);
        assertEquals(GrammarLevelNative.load(context(), 1).title, text(nux, R.id.title));
        click(nux, R.id.btn_continue);

        Intent level = next(nux);
        // The prefix check admits any class whose name begins with ActivityGrammar's, such as
        // ActivityGrammarAB.
        assertTrue(level.getComponent().getClassName().startsWith(ActivityGrammar.class.getName()));
        assertEquals(1, level.getIntExtra("level", 0));
    }

    @Test
    public void afterTheLastLevelTheGrammarTileShowsTheEndScreenOnceThenTheLadder() {
        // a returning learner who has passed level 3, the last
        prefs().edit().putBoolean("GRAMMAR_NUX_DONE", true).putInt("CURRENT_LEVEL", 4).apply();
        ActivityDashboard dashboard = start(ActivityDashboard.class, new Intent());
        RecyclerView learn = dashboard.findViewById(R.id.recycler_view);
        // Position 0 of the dashboard's list is the grammar tile. tap sends a real touch because
        // the list reads touches, not clicks.
        tap(learn.getLayoutManager().findViewByPosition(0));
        Intent end = next(dashboard);
        assertEquals(ActivityGrammarEnd.class.getName(), end.getComponent().getClassName());

        ActivityGrammarEnd screen = start(ActivityGrammarEnd.class, end);
        // Continue on the end screen sets GRAMMAR_LEVELS_END and opens the ladder.
        click(screen, R.id.btn_end_continue);
        assertTrue(prefs().getBoolean("GRAMMAR_LEVELS_END", false));
        assertEquals(ActivityGrammarLadder.class.getName(), next(screen).getComponent().getClassName());
        // The same tile, tapped again once GRAMMAR_LEVELS_END is set, opens the landing instead of
        // the end screen.
        tap(learn.getLayoutManager().findViewByPosition(0));
        assertEquals(MainActivity.class.getName(), next(dashboard).getComponent().getClassName());
    }

    @Test
    public void ladderListsTheLevelsReachedAndOpensOne() {
        // the next conversation asks for grammar level 2, so the ladder goes that far
        prefs().edit().putInt("CURRENT_LEVEL", 2).putInt("UNLOCKED_CONVERSATION_CONDITION", 2).apply();
        ActivityGrammarLadder ladder = start(ActivityGrammarLadder.class, new Intent());

        RecyclerView list = (RecyclerView) ladder.findViewById(R.id.recylerView);
        // With CURRENT_LEVEL 2 and the next conversation asking for level 2, the ladder shows two
        // rows. Tapping the second row opens level 2.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list.getChildAt(1));
        assertEquals(2, next(ladder).getIntExtra("level", 0));
    }

    @Test
    public void levelPassedSavesTheScoreAndReachesTheNextLevel() {
        ActivityGrammar level = start(ActivityGrammar.class, new Intent().putExtra("level", 1));
        click(level, R.id.btn_continue);
        // Answering every card rightly stores a high score of 1.0, kept as a fraction, and raises
        // CURRENT_LEVEL from 1 to 2.
        answerAllCards(level, true);

        assertEquals(context().getString(R.string.feedback_levelComplete), text(level, R.id.tv_pass_fail));
        assertEquals(2, prefs().getInt("CURRENT_LEVEL", 1));
        Score score = Score.queryForId(context(), "GrammarLevel", 1);
        assertTrue(score.passed);
        assertEquals(1.0, score.highScore, 0.001);
    }

    @Test
    public void levelFailedOpensTheRemedialLesson() {
        ActivityGrammar level = start(ActivityGrammar.class, new Intent().putExtra("level", 1));
        click(level, R.id.btn_continue);
        // Answering every card wrongly shows the try-again text and leaves CURRENT_LEVEL at 1.
        // Continue then opens the remedial lesson for the same level.
        answerAllCards(level, false);

        assertEquals(context().getString(R.string.instruction_tryAgain), text(level, R.id.tv_pass_fail));
        assertEquals(1, prefs().getInt("CURRENT_LEVEL", 1));
        click(level, R.id.btn_continue);
        Intent remedial = next(level);
        assertEquals(ActivityGrammarRemedial.class.getName(), remedial.getComponent().getClassName());
        assertEquals(1, remedial.getIntExtra("level", 0));
    }

    @Test
    public void remedialLessonTeachesPractisesAndReturnsToTheLevel() {
        ActivityGrammarRemedial lesson = start(ActivityGrammarRemedial.class, new Intent().putExtra("level", 1));
        String title = GrammarLevelNative.load(context(), 1).title;
        // The lesson opens on the level's concept, titled as in GrammarLevelNative, and two clicks
        // on continue bring up the practices.
        assertEquals(title, text(lesson, R.id.tv_concept));
        click(lesson, R.id.continueButton);
        click(lesson, R.id.continueButton);

        for (GrammarRemedialPractice practice : GrammarRemedialFragment.RemedialHost.practices) {
            // The practice's words are looked up among the visible option words. If none matches,
            // withText returns null and the click's null check fails the test.
            View word = withText(lesson.findViewById(R.id.optionWords), practice.words);
            // the sentence with its blank and the option words are laid out where they can be seen
            assertTrue(word.getHeight() > 0 && ((ViewGroup) lesson.findViewById(R.id.questionWithBlanks)).getChildAt(0).getHeight() > 0);
            // Choosing the word and then the continue frame moves on to the next practice in the
            // static list.
            click(word);
            click(lesson, R.id.fl_grammar_remedial_continue);
        }
        // After the last practice the concept text changes to remedial_concept with the level
        // title, and continue starts level 1 again.
        assertEquals(String.format(context().getString(R.string.remedial_concept), title), text(lesson, R.id.tv_concept));
        click(lesson, R.id.btn_continue);
        Intent again = next(lesson);
        assertEquals(ActivityGrammar.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("level", 0));
    }

    @Test
    public void streakLevelTeachesAfterAWrongAnswerAndPassesOnThreeInARow() {
        ActivityGrammarAB level = start(ActivityGrammarAB.class, new Intent().putExtra("level", 1));
        click(level, R.id.btn_continue);
        // The first card is answered wrongly on purpose. That replaces the cards with the
        // fill-the-blank of that card, so the card layout is gone.
        boolean firstIsRight = StreakCardsFragment.StreakCardsHost.cards.get(0).rightWrong == 1;
        click(level, firstIsRight ? R.id.btn_no : R.id.btn_yes);

        // the fill-the-blank of the same card, then the cards again from that card
        assertNull(level.findViewById(R.id.card_layout));
        click(withText(level.findViewById(R.id.optionWords), GrammarRemedialFragment.RemedialHost.practices.get(0).words));
        click(level, R.id.fl_grammar_remedial_continue);
        for (int i = 0; i < 3; i++) {
            // cardIndex is the static position of the card now shown. Three right answers in a row
            // pass the streak level.
            boolean yes = StreakCardsFragment.StreakCardsHost.cards.get(StreakCardsFragment.cardIndex).rightWrong == 1;
            click(level, yes ? R.id.btn_yes : R.id.btn_no);
        }

        assertEquals(context().getString(R.string.feedback_grammar_congrats), text(level, R.id.tv_pass_fail));
        assertEquals(2, prefs().getInt("CURRENT_LEVEL", 1));
        // Passing writes the level's Score as passed and raises CURRENT_LEVEL to 2, just as a
        // passed swipe-card level does.
        assertTrue(Score.queryForId(context(), "GrammarLevel", 1).passed);
    }
}
