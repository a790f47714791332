/*
 * Robolectric test of ActivitySwitchExcercise, using the start, click, idle and text helpers of
 * MenuScreensTest. Preferences are seeded for several skills before the screen starts. The test
 * then checks the suggested skill, opens the full list with tv_more, and taps a row to see which
 * activity it starts.
 */
package com.torrenia.englishdost4.switchExercise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.click;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.idle;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.start;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "what next?" screen, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySwitchExcerciseTest {

    /**
     * Scrolls first because RecyclerView binds only rows near the visible area; idle lets the
     * pending layout run. If the position is still not laid out, findViewHolderForAdapterPosition
     * gives null and this throws NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void suggestsTheLeastAdvancedSkillAndTheListOpensAnExercise() {
        // Grammar is unlocked at CURRENT_LEVEL 2 while reading is at 5 and conversation levels are
        // ended; this state must make GRAMMAR the suggestion.
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("GRAMMAR_UNLOCKED", true).putInt("CURRENT_LEVEL", 2)
                .putInt("CURRENT_READING_COMPREHENSION_LEVEL", 5)
                .putString("NATIVE_LANGUAGE", "Tamil").putBoolean("CONVERSATION_LEVELS_END", true).apply();
        ActivitySwitchExcercise screen = start(ActivitySwitchExcercise.class, null);
        assertEquals("GRAMMAR", text(screen, R.id.tv_skill));

        click(screen, R.id.tv_more);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // SKILLS, Grammar, Story, Interview, Reading, REVISION, Grammar Revision, GAMES, all done
        assertEquals(9, list.getAdapter().getItemCount());
        // Row 8, the last of the nine, is the all-done row, and its tv_ex_type must show
        // toast_complete.
        assertEquals(screen.getString(R.string.toast_complete),
                ((TextView) row(list, 8).findViewById(R.id.tv_ex_type)).getText().toString());
        // performClick on the item view runs the row's click listener. Row 3 is Interview in the
        // order listed above, so the next started activity must be the interview ladder, named
        // here as a string.
        row(list, 3).performClick();
        assertEquals("com.torrenia.englishdost4.skills.interview.activities.ActivityInterviewLadder",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
