/*
 * Opens the vocabulary ladder with two free levels and the user at level 2, lays its list out, and
 * checks the row that follows the free levels. That row leads to the purchase screen, and it is
 * absent once every level is unlocked.
 */
package com.torrenia.englishdost4.common.activity;

import android.support.v7.widget.RecyclerView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.navigationitems.ats.ActivityAts;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabLadder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The vocabulary ladder (three levels in the bundled content) through ActivityLadderBase. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLadderBaseTest {

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("FREE_LADDER_LEVEL", 2).putInt("CURRENT_VOCAB_LEVEL", 2).commit();
    }

    private RecyclerView openLadder() {
        ActivityVocabLadder ladder = Robolectric.buildActivity(ActivityVocabLadder.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = ladder.findViewById(R.id.recylerView);
        // Without a measure and layout pass, the RecyclerView creates no child views and
        // getChildAt returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theUnlockRowAfterTheFreeLevelsOpensThePurchaseScreen() {
        RecyclerView list = openLadder();

        // Child 2 is the third row, right after the two free levels set in runTasksInline.
        assertEquals(R.id.tv_level_unlock, list.getChildAt(2).getId());
        tap(list, 2);
        // Read from the application, which records activities started from any context.
        assertEquals(ActivityAts.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noUnlockRowOnceAllLevelsAreUnlocked() {
        // Set before the ladder opens, so the ladder is built without the unlock row.
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("LADDER_UNLOCKED_ALL", true).commit();
        RecyclerView list = openLadder();

        // Three items: the three levels and nothing else.
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(list.getChildAt(2).findViewById(R.id.tv_level_unlock));
    }
}
