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
import org.robolectric.shadows.ShadowToast;

import static com.torrenia.englishdost4.skills.SkillsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryRetellTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /** Level 1 (threshold 30 s, 10 or 20 points): a 5 s retelling scores the minimum. */
    @Test
    public void aStoryIsReadRetoldScoredAndTheLevelMovesOn() throws Exception {
        Intent intent = new Intent(context(), ActivityStoryRetell.class).putExtra("LEVEL", 1);
        ActivityStoryRetell activity = Robolectric.buildActivity(ActivityStoryRetell.class, intent).setup().get();

        waitForFragment(activity, StoryRetellIntroFragment.class);
        click(activity, R.id.continueButton);
        waitForFragment(activity, StoryRetellStoryFragment.class);
        assertTrue(text(activity, R.id.tv_story).startsWith("A thirsty crow"));
        click(activity, R.id.continueButton);

        waitForFragment(activity, StoryRetellRetellFragment.class);
        click(activity, R.id.tv_timer);
        advance(5);
        click(activity, R.id.tv_timer);
        click(activity, R.id.continueButton);

        waitForFragment(activity, StoryRetellResultFragment.class);
        assertEquals("10", text(activity, R.id.tv_score));
        click(activity, R.id.btn_continue);

        assertEquals(2, prefs().getInt("CURRENT_STORY_RETELL_LEVEL", 1));
        assertEquals(ActivityStoryRetellLadder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the microphone the exercise says why and closes. */
    @Test
    public void refusingTheMicrophoneClosesTheExercise() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityStoryRetell activity = Robolectric.buildActivity(ActivityStoryRetell.class).setup().get();

        activity.onRequestPermissionsResult(114, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Record Audio permission is required for this activity! try again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
