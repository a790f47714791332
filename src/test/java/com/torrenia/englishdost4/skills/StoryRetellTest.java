/*
 * Drives the story retell exercise. Level 1 goes from the intro and the story to a timed retelling
 * and its score, with retries, and a second test covers refusing the microphone permission. The
 * retell helper starts and stops the timer around a jump of the clock, so the score depends only
 * on how many seconds passTime lets pass. The permission test calls the activity's callback
 * directly instead of going through a permission dialog.
 */
package com.torrenia.englishdost4.skills;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.skills.storyRetell.activities.ActivityStoryRetell;
import com.torrenia.englishdost4.skills.storyRetell.activities.ActivityStoryRetellLadder;
import com.torrenia.englishdost4.skills.storyRetell.fragments.StoryRetellIntroFragment;
import com.torrenia.englishdost4.skills.storyRetell.fragments.StoryRetellResultFragment;
import com.torrenia.englishdost4.skills.storyRetell.fragments.StoryRetellRetellFragment;
import com.torrenia.englishdost4.skills.storyRetell.fragments.StoryRetellStoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.torrenia.englishdost4.skills.SkillsTestSupport.*;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the screens' clock is Robolectric's and a test can let seconds pass
@Config(instrumentedPackages = "com.torrenia.englishdost4.skills")
public class StoryRetellTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /**
     * The first tap on tv_timer starts the retelling and the second stops it. passTime between
     * them makes the elapsed time exactly the given seconds, and continue then opens the result
     * screen.
     */
    private static void retell(ActivityStoryRetell activity, long seconds) throws Exception {
        waitForFragment(activity, StoryRetellRetellFragment.class);
        click(activity, R.id.tv_timer);
        passTime(seconds);
        click(activity, R.id.tv_timer);
        click(activity, R.id.continueButton);
        waitForFragment(activity, StoryRetellResultFragment.class);
    }

    /**
     * Level 1 (threshold 20 s, 10 or 20 points): a short retelling scores the minimum, and after
     * Retry, reading the story again and a longer retelling, the maximum, also when the countdown
     * ends it.
     */
    @Test
    public void aStoryIsReadRetoldScoredAndTheLevelMovesOn() throws Exception {
        Intent intent = new Intent(context(), ActivityStoryRetell.class).putExtra("LEVEL", 1);
        ActivityStoryRetell activity = Robolectric.buildActivity(ActivityStoryRetell.class, intent).setup().get();

        waitForFragment(activity, StoryRetellIntroFragment.class);
        click(activity, R.id.continueButton);
        waitForFragment(activity, StoryRetellStoryFragment.class);
        assertTrue(text(activity, R.id.tv_story).startsWith("A thirsty crow"));
        click(activity, R.id.continueButton);

        // Five seconds is under the 20 s threshold, so the score is the minimum of 10.
        retell(activity, 5);
        assertEquals("10", text(activity, R.id.tv_score));
        // a retelling that runs out the 30 s countdown counts all of it
        click(activity, R.id.btn_retry);
        waitForFragment(activity, StoryRetellStoryFragment.class);
        click(activity, R.id.continueButton);
        waitForFragment(activity, StoryRetellRetellFragment.class);
        // The timer is started but never stopped. By 31 s the 30 s countdown has ended the
        // retelling on its own, and continue still scores the maximum of 20.
        click(activity, R.id.tv_timer);
        passTime(31);
        click(activity, R.id.continueButton);
        waitForFragment(activity, StoryRetellResultFragment.class);
        assertEquals("20", text(activity, R.id.tv_score));
        click(activity, R.id.btn_retry);
        waitForFragment(activity, StoryRetellStoryFragment.class);
        click(activity, R.id.continueButton);
        // 25 s is over the 20 s threshold, so the score is the maximum again. After this, continue
        // leaves the exercise instead of retrying.
        retell(activity, 25);
        assertEquals("20", text(activity, R.id.tv_score));
        click(activity, R.id.btn_continue);

        // Continue from this passing result stores level 2 and opens the story retell ladder.
        assertEquals(2, prefs().getInt("CURRENT_STORY_RETELL_LEVEL", 1));
        assertEquals(ActivityStoryRetellLadder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the microphone the exercise says why and closes. */
    @Test
    public void refusingTheMicrophoneClosesTheExercise() throws Exception {
        // Overrides the RECORD_AUDIO grant made in freshApp. The activity is built with no LEVEL
        // extra.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityStoryRetell activity = Robolectric.buildActivity(ActivityStoryRetell.class).setup().get();

        // Calls the permission callback directly with a denied result for RECORD_AUDIO, as the
        // system would after the user refuses.
        activity.onRequestPermissionsResult(114, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        // The toast text must match exactly, and the activity must be finishing afterwards.
        assertEquals("Record Audio permission is required for this activity! try again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
