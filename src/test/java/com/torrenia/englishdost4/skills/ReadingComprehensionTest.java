/*
 * Robolectric tests that play level 1 of reading comprehension through
 * ActivityReadingComprehension and check the points and level stored in preferences. playLevelOne
 * steps through the screens in the order the activity shows them: intro, passage,
 * fill-in-the-blanks, true/false, matching and result. It waits for each fragment before tapping,
 * then taps continue on the result. Each test starts from freshApp, so the saved points and level
 * come only from the one play and from any value the test sets first.
 */
package com.torrenia.englishdost4.skills;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.skills.readingComprehension.activities.ActivityRCLadder;
import com.torrenia.englishdost4.skills.readingComprehension.activities.ActivityReadingComprehension;
import com.torrenia.englishdost4.skills.readingComprehension.screens.FillBlanksFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.IntroFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.MatchingFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.ReadingPassageFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.ResultFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.TrueFalseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.torrenia.englishdost4.skills.SkillsTestSupport.*;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingComprehensionTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /** Level 1: passage, two blanks (the first answered wrong), true/false, matching, result. */
    @Test
    public void aLevelIsReadAnsweredAndScored() throws Exception {
        ActivityReadingComprehension activity = playLevelOne();

        // The 60 points are the result of this one play, because setUp resets the app state before
        // each test.
        assertEquals(60, prefs().getLong("POINTS", 0));
        assertEquals(2, prefs().getInt("CURRENT_READING_COMPREHENSION_LEVEL", 1));
        // Continuing from the result screen returns to the ladder of levels.
        assertEquals(ActivityRCLadder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void replayingAPassedLevelUnlocksNoFurtherLevel() throws Exception {
        // Set before the play, so the check below shows that passing level 1 again leaves a higher
        // saved level unchanged rather than raising or lowering it.
        prefs().edit().putInt("CURRENT_READING_COMPREHENSION_LEVEL", 3).apply();
        playLevelOne();

        assertEquals(3, prefs().getInt("CURRENT_READING_COMPREHENSION_LEVEL", 1));
    }

    private ActivityReadingComprehension playLevelOne() throws Exception {
        Intent intent = new Intent(context(), ActivityReadingComprehension.class).putExtra("LEVEL", 1);
        final ActivityReadingComprehension activity = Robolectric.buildActivity(ActivityReadingComprehension.class, intent).setup().get();

        waitForFragment(activity, IntroFragment.class);
        click(activity, R.id.btn_continue);
        waitForFragment(activity, ReadingPassageFragment.class);
        assertEquals("A day at the park", text(activity, R.id.tv_title));
        click(activity, R.id.btn_start);

        FillBlanksFragment blanks = waitForFragment(activity, FillBlanksFragment.class);
        View options = blanks.getView().findViewById(R.id.layout_options);
        // The options view is looked up once and reused for the second blank, with the option
        // tagged 2 tapped both times; the first of these answers is the wrong one in this play.
        options.findViewWithTag(2).performClick();
        assertEquals("park", text(activity, R.id.btn_ans));
        advance(3);
        options.findViewWithTag(2).performClick();
        advance(3);

        // The passage can be reopened over the quiz and closed again
        click(activity, R.id.view_anchor);
        // The reopened passage is found by its fragment tag, and the test waits for it to exist
        // before tapping its back button.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("reading_comprehension") != null);
        activity.getSupportFragmentManager().findFragmentByTag("reading_comprehension").getView().findViewById(R.id.return_back).performClick();
        // The quiz goes on only after the passage fragment is gone, so the true/false taps reach
        // the quiz and not the overlay.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("reading_comprehension") == null);

        waitForFragment(activity, TrueFalseFragment.class);
        click(activity, R.id.btn_false);
        advance(3);
        click(activity, R.id.btn_true);
        advance(3);

        MatchingFragment matching = waitForFragment(activity, MatchingFragment.class);
        // The three option buttons are not assumed to be in any order, so each answer is found by
        // its label; if no button matches, nothing is tapped for that question.
        for (String answer : new String[]{"park", "oranges", "swings"}) {
            for (int id : new int[]{R.id.btn_option1, R.id.btn_option2, R.id.btn_option3}) {
                Button option = (Button) matching.getView().findViewById(id);
                if (option.getText().toString().equals(answer)) {
                    option.performClick();
                    break;
                }
            }
            advance(3);
        }

        waitForFragment(activity, ResultFragment.class);
        assertEquals("60", text(activity, R.id.tv_points));
        // Seven questions in all (2 blanks, 2 true/false, 3 matching), and only the first blank is
        // wrong, so 6 of 7.
        assertEquals("6 of 7", text(activity, R.id.tv_pass_fail));
        click(activity, R.id.btn_continue);
        return activity;
    }
}
