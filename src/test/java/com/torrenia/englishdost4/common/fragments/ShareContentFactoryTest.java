/*
 * Opens a vocabulary level with its intro marked done and brings up the share panel directly. It
 * checks the panel's text, the send intent it starts, and that back closes the panel without
 * leaving the level. Tasks run inline, and the main looper is drained after each step so the panel
 * is attached before it is read.
 */
package com.torrenia.englishdost4.common.fragments;

import android.content.Intent;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The share panel over a finished vocabulary level: it shares the points, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class ShareContentFactoryTest {

    @Test
    public void sharePanelSendsThePointsAndBackClosesIt() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("VOCAB_NUX_DONE", true).commit();
        ActivityVocab vocab = Robolectric.buildActivity(ActivityVocab.class,
                new Intent().putExtra("LEVEL", 1)).setup().get();
        shadowOf(getMainLooper()).idle();
        vocab.onShare();
        shadowOf(getMainLooper()).idle();

        String text = ((TextView) vocab.findViewById(R.id.tv_share_text)).getText().toString();
        // No points have been earned yet, so the shared text carries 0.
        assertEquals(vocab.getString(R.string.share_points_text, "0"), text);
        vocab.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(vocab).getNextStartedActivity();
        // The started intent is a chooser, with the send intent inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        // Back removes the panel first, and the level stays open.
        vocab.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(vocab.getSupportFragmentManager().findFragmentByTag("fragment_share"));
        assertFalse(vocab.isFinishing());
    }
}
