package com.torrenia.englishdost4.common.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.navigationitems.ats.ActivityAts;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocab;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabLadder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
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

    @After
    public void reset() {
        ShadowPausedAsyncTask.reset();
    }

    private RecyclerView openLadder() {
        ActivityVocabLadder ladder = Robolectric.buildActivity(ActivityVocabLadder.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = ladder.findViewById(R.id.recylerView);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void levelsShowWithTheUnlockRowAfterTheFreeLevels() {
        RecyclerView list = openLadder();

        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Food", ((TextView) list.getChildAt(0).findViewById(R.id.tv_level_title)).getText().toString());
        assertEquals("Play", ((TextView) list.getChildAt(1).findViewById(R.id.tv_level_state)).getText().toString());
        assertEquals(R.id.tv_level_unlock, list.getChildAt(2).getId());
        assertEquals("Home", ((TextView) list.getChildAt(3).findViewById(R.id.tv_level_title)).getText().toString());

        tap(list, 2);
        assertEquals(ActivityAts.class.getName(), nextStarted().getComponent().getClassName());
        tap(list, 3);
        Intent level = nextStarted();
        assertEquals(ActivityVocab.class.getName(), level.getComponent().getClassName());
        assertEquals(3, level.getIntExtra("LEVEL", 0));
    }

    @Test
    public void noUnlockRowOnceAllLevelsAreUnlocked() {
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("LADDER_UNLOCKED_ALL", true).commit();
        RecyclerView list = openLadder();

        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(list.getChildAt(2).findViewById(R.id.tv_level_unlock));
    }

    private static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
