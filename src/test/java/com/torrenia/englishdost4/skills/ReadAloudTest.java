/*
 * Covers the read-aloud skill through four cases: a scored level with a retry, the first-run
 * practice story, a replay of an earlier level, and the ladder. Each sentence is read by tapping
 * the mic, advancing the clock a set number of seconds and tapping again. The seconds decide the
 * points, so every total below follows from the seconds passed. READING_NUX_DONE and
 * CURRENT_READ_ALOUD_LEVEL are written to preferences before start to choose the path the activity
 * takes.
 */
package com.torrenia.englishdost4.skills;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.LadderFragment;
import com.torrenia.englishdost4.common.model.ValueHolder;
import com.torrenia.englishdost4.common.unlock.LevelReachedFragment;
import com.torrenia.englishdost4.skills.reading.activities.ActivityReadAloudLadder;
import com.torrenia.englishdost4.skills.reading.activities.ActivityReading;
import com.torrenia.englishdost4.skills.reading.fragments.IntroFragment;
import com.torrenia.englishdost4.skills.reading.fragments.LevelCompleteFragment;
import com.torrenia.englishdost4.skills.reading.fragments.NuxFragment;
import com.torrenia.englishdost4.skills.reading.fragments.NuxIntroFragment;
import com.torrenia.englishdost4.skills.reading.fragments.NuxResultFragment;
import com.torrenia.englishdost4.skills.reading.fragments.ReadingFragment;
import com.torrenia.englishdost4.skills.reading.fragments.ResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.torrenia.englishdost4.skills.SkillsTestSupport.*;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the screens' clock is Robolectric's and a test can let seconds pass
@Config(instrumentedPackages = "com.torrenia.englishdost4.skills")
public class ReadAloudTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /**
     * LEVEL in the intent picks the level to play, independently of the stored current level.
     */
    private ActivityReading start(int level) {
        Intent intent = new Intent(context(), ActivityReading.class).putExtra("LEVEL", level);
        return Robolectric.buildActivity(ActivityReading.class, intent).setup().get();
    }

    /** Reads sentence i aloud for the given seconds and waits for its result screen. */
    private ResultFragment read(ActivityReading activity, String sentence, long seconds) throws Exception {
        // The shown sentence is checked before recording, so sentences arriving out of order fail
        // here.
        ReadingFragment reading = waitForFragment(activity, ReadingFragment.class);
        assertEquals(sentence, text(activity, R.id.tv_text));
        reading.getView().findViewById(R.id.tv_mic).performClick();
        advance(seconds);
        reading.getView().findViewById(R.id.tv_mic).performClick();
        final ResultFragment result = waitForFragment(activity, ResultFragment.class);
        // Playback is offered once the recording is written
        waitUntil(() -> result.getView().findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        return result;
    }

    /**
     * Level 1 (threshold 10 s, 5 or 10 points): each sentence read, recorded and played back, then
     * the level-complete screen and the next level.
     */
    @Test
    public void aLevelIsReadAloudScoredAndTheLevelMovesOn() throws Exception {
        // Marking the practice as done skips NuxIntroFragment, which the first-run test shows
        // otherwise.
        prefs().edit().putBoolean("READING_NUX_DONE", true).commit();
        ActivityReading activity = start(1);

        waitForFragment(activity, IntroFragment.class);
        click(activity, R.id.btn_continue);
        // 12 s is over the 10 s threshold, so this reading earns 10 points.
        read(activity, "Good morning, how are you?", 12).getView().findViewById(R.id.btn_continue).performClick();
        // Retry reads the same sentence again
        read(activity, "I am fine, thank you.", 2).getView().findViewById(R.id.btn_retry).performClick();
        // 3 s earns 5 points.
        read(activity, "I am fine, thank you.", 3).getView().findViewById(R.id.btn_continue).performClick();
        // 2 s earns 5 points. PATH names the recording's file, which must exist on disk.
        ResultFragment last = read(activity, "Nice to meet you.", 2);
        String lastPath = last.getArguments().getString("PATH");
        assertTrue(new File(lastPath).exists());
        last.getView().findViewById(R.id.btn_continue).performClick();

        LevelCompleteFragment complete = waitForFragment(activity, LevelCompleteFragment.class);
        // One row per sentence, three in all, although four readings were made; the retried
        // attempt is not listed.
        assertEquals(3, ((LinearLayout) complete.getView().findViewById(R.id.layout_sentences)).getChildCount());
        // Sentence paths are 0-based: index 2 is the third sentence, and its recording is the last
        // one made.
        assertEquals(lastPath, activity.getSentenceAudioPath(2));
        click(activity, R.id.btn_continue);

        // 10 + 5 + 5 = 20 from the three accepted readings.
        assertEquals(10 + 5 + 5, prefs().getLong("POINTS", 0));
        assertEquals(2, prefs().getInt("CURRENT_READ_ALOUD_LEVEL", 1));
        // Level 2 of read aloud is what the next conversation asks for
        waitForFragment(activity, LevelReachedFragment.class);
    }

    /** The first time, the practice story is read and played back before the level's intro. */
    @Test
    public void theFirstRunPractisesOnTheStory() throws Exception {
        ActivityReading activity = start(1);

        waitForFragment(activity, NuxIntroFragment.class);
        click(activity, R.id.btn_continue);
        NuxFragment nux = waitForFragment(activity, NuxFragment.class);
        nux.getView().findViewById(R.id.tv_mic).performClick();
        advance(4);
        nux.getView().findViewById(R.id.tv_mic).performClick();
        waitForFragment(activity, NuxResultFragment.class);
        click(activity, R.id.btn_continue);

        waitForFragment(activity, IntroFragment.class);
        assertTrue(prefs().getBoolean("READING_NUX_DONE", false));
    }

    /** Playing an earlier level again neither moves the level on nor counts for the week. */
    @Test
    public void replayingAnEarlierLevelKeepsTheCurrentLevel() throws Exception {
        // A current level of 2 while playing level 1 makes this a replay.
        prefs().edit().putBoolean("READING_NUX_DONE", true).putInt("CURRENT_READ_ALOUD_LEVEL", 2).commit();
        ActivityReading activity = start(1);
        waitForFragment(activity, IntroFragment.class);
        click(activity, R.id.btn_continue);
        for (String sentence : new String[]{"Good morning, how are you?", "I am fine, thank you.", "Nice to meet you."}) {
            // 11 s each clears the 10 s threshold, for 10 points apiece and 30 in all.
            read(activity, sentence, 11).getView().findViewById(R.id.btn_continue).performClick();
        }
        waitForFragment(activity, LevelCompleteFragment.class);
        click(activity, R.id.btn_continue);

        assertEquals(30, prefs().getLong("POINTS", 0));
        assertEquals(2, prefs().getInt("CURRENT_READ_ALOUD_LEVEL", 1));
        assertFalse(prefs().contains("WEEKLY_RA_LEVELS"));
        // A replay returns to the ladder, not the level-reached screen the first test ends on.
        assertEquals(ActivityReadAloudLadder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ladder lists the levels up to the current one and opens the one picked. */
    @Test
    public void theLadderOpensTheLevelsReached() throws Exception {
        prefs().edit().putInt("CURRENT_READ_ALOUD_LEVEL", 2).commit();
        ActivityReadAloudLadder ladder = Robolectric.buildActivity(ActivityReadAloudLadder.class).setup().get();
        waitForFragment(ladder, LadderFragment.class);
        // A current level of 2 gives two rungs, levels 1 and 2.
        assertEquals(2, ladder.getLadderItems().size());

        // Index 1 is the second rung, so it opens ActivityReading with LEVEL 2.
        ladder.openItem(new ValueHolder(ladder.getLadderItems().get(1)));
        Intent level = shadowOf(ladder).getNextStartedActivity();
        assertEquals(ActivityReading.class.getName(), level.getComponent().getClassName());
        assertEquals(2, level.getIntExtra("LEVEL", 0));
    }
}
