/*
 * Takes a vocabulary level to the point where back or the close icon raises the quit dialog. It
 * checks that cancel keeps the level running, and that confirm opens the ladder and finishes the
 * level. Tasks run inline, and the main looper is drained after each tap so dialog changes are in
 * place before each check.
 */
package com.torrenia.englishdost4.common.activity;

import android.content.Intent;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragments.QuitDialogFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocab;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabLadder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back over a running exercise asks before quitting (ActivityBase), here in a vocabulary level. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBaseQuitTest {

    @Test
    public void backOverTheExerciseAsksAndQuitGoesToTheLadder() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Written before the activity is built, so the level reads it as it starts.
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("VOCAB_NUX_DONE", true).commit();
        ActivityVocab vocab = Robolectric.buildActivity(ActivityVocab.class,
                new Intent().putExtra("LEVEL", 1)).setup().get();
        shadowOf(getMainLooper()).idle();
        // Called directly to move from the intro to the running exercise.
        vocab.onIntroFinished();
        shadowOf(getMainLooper()).idle();

        // The close icon raises the same dialog that back raises further down.
        vocab.findViewById(R.id.iv_progress_close).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(vocab.getSupportFragmentManager().findFragmentByTag(QuitDialogFragment.TAG));
        vocab.findViewById(R.id.btn_quit_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(vocab.getSupportFragmentManager().findFragmentByTag(QuitDialogFragment.TAG));
        assertFalse(vocab.isFinishing());

        vocab.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // No idle is needed here, because the next activity and the finishing flag are recorded
        // when the click is handled.
        vocab.findViewById(R.id.btn_quit_confirm).performClick();
        Intent next = shadowOf(vocab).getNextStartedActivity();
        assertEquals(ActivityVocabLadder.class.getName(), next.getComponent().getClassName());
        assertTrue(vocab.isFinishing());
    }
}
