/*
 * Checks when finishing a level unlocks the next conversation, reading and writing the same
 * preferences the activity uses. finishGrammarLevel builds an ActivityOverallProgress without
 * running its lifecycle, loads conversation 1 and ends the intro, and that is where the conditions
 * are checked. conditionsMet and UNLOCKED_CONVERSATION_CONDITION show the outcome.
 */
package com.torrenia.englishdost4.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationLadder;
import com.torrenia.englishdost4.navigationitems.ats.ActivityAts;
import com.torrenia.englishdost4.navigationitems.overallProgress.ActivityOverallProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversation unlock of BaseLearningActivity against the bundled conditions: conversation 2
 * needs grammar (exercise 1) and read aloud (exercise 4) past level 1.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLearningActivityTest {

    private final SharedPreferences prefs = AppPreferences.getPreferences(RuntimeEnvironment.getApplication());

    private BaseLearningActivity finishGrammarLevel() {
        // Built without setup, so no lifecycle callback runs before the check.
        BaseLearningActivity activity = Robolectric.buildActivity(ActivityOverallProgress.class).get();
        activity.loadConversation(1);
        activity.onIntroFinished();
        return activity;
    }

    @Test
    public void nextConversationUnlocksOnlyWhenEveryExerciseLevelIsReached() {
        // Grammar is at level 2 but read aloud is still at 1, so one condition is not met.
        prefs.edit().putInt("CURRENT_LEVEL", 2).putInt("CURRENT_READ_ALOUD_LEVEL", 1).commit();
        assertFalse(finishGrammarLevel().conditionsMet);
        // The stored condition stays at its default of 1.
        assertEquals(1, prefs.getInt("UNLOCKED_CONVERSATION_CONDITION", 1));

        prefs.edit().putInt("CURRENT_READ_ALOUD_LEVEL", 2).commit();
        // Tasks run inline from here on, for the set-up activity below and for the panel it shows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BaseLearningActivity activity = Robolectric.buildActivity(ActivityOverallProgress.class).setup().get();
        activity.loadConversation(1);
        activity.onIntroFinished();
        assertTrue(activity.conditionsMet);
        // Both levels are now past 1, so the stored condition rises to 2.
        assertEquals(2, prefs.getInt("UNLOCKED_CONVERSATION_CONDITION", 1));

        activity.onLearningEnd(1);
        shadowOf(getMainLooper()).idle();
        // The next button on the unlocked panel leads to the conversation ladder.
        activity.findViewById(R.id.btn_conversation_unlocked_next).performClick();
        assertEquals(ActivityConversationLadder.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usedUpFreeLevelsSendToThePurchaseScreenInsteadOfUnlocking() {
        // Both exercise levels are reached, yet with this conversation level the free levels count
        // as used up.
        prefs.edit().putInt("CURRENT_LEVEL", 2).putInt("CURRENT_READ_ALOUD_LEVEL", 2)
                .putInt("UNLOCKED_CONVERSATION_LEVEL", 25).commit();
        BaseLearningActivity activity = finishGrammarLevel();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAts.class.getName(), next.getComponent().getClassName());
        // The extra tells the purchase screen it was opened because the free levels ran out.
        assertTrue(next.getBooleanExtra("Free_Levels_Finished", false));
        assertFalse(activity.conditionsMet);

        prefs.edit().putBoolean("LADDER_UNLOCKED_ALL", true).commit();
        // With everything unlocked, the same state meets the conditions.
        assertTrue(finishGrammarLevel().conditionsMet);
    }
}
