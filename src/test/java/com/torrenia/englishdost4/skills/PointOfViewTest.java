/*
 * Plays level 1 of point of view end to end. The steps are the topic, the question, and the
 * pointer guide, where the user answers a given pointer and adds and edits one of their own. After
 * that come a recorded answer, its result, and the share sheet in both its online and offline
 * branches, before the level moves on. The stored pointers are read back through
 * SubPointer.loadByMainId to check that the typed text reached the results database.
 */
package com.torrenia.englishdost4.skills;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.skills.pointOfView.ShareBottomSheetFragment;
import com.torrenia.englishdost4.skills.pointOfView.activities.ActivityPovStart;
import com.torrenia.englishdost4.skills.pointOfView.data.SubPointer;
import com.torrenia.englishdost4.skills.pointOfView.speak.NewPointerFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.OldPointerFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PointOfViewStartFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PointerGuideFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PovResultFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PovSpeakFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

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
public class PointOfViewTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /**
     * Taps the field before typing, then taps the save control so the typed text is taken. Both
     * ids are looked up inside the given card view, not the whole activity.
     */
    private static void write(View card, int inputId, int saveId, String text) {
        EditText input = (EditText) card.findViewById(inputId);
        input.performClick();
        input.setText(text);
        card.findViewById(saveId).performClick();
    }

    /**
     * Level 1: the question, the pointer guide (an answer to pointer 1, a pointer of the user's own
     * added and then edited), the recorded answer with the chosen pointers, its result, the share
     * sheet and the next level.
     */
    @Test
    public void pointersAreWrittenAndTheAnswerIsRecordedScoredAndShared() throws Exception {
        ActivityPovStart activity = Robolectric.buildActivity(ActivityPovStart.class).setup().get();

        waitForFragment(activity, PointOfViewStartFragment.class);
        assertEquals("Mobile phones", text(activity, R.id.pov_current_button));
        click(activity, R.id.pov_current_button);
        waitForFragment(activity, PovSpeakFragment.class);
        assertEquals("Should school children carry mobile phones?", text(activity, R.id.pov_questions));
        click(activity, R.id.pov_go_to_guide);

        waitForFragment(activity, PointerGuideFragment.class);
        OldPointerFragment first = waitForFragment(activity, OldPointerFragment.class);
        assertEquals("Why can a phone help?", text(activity, R.id.tv_pointer_title));
        write(first.getView(), R.id.et_pointer_add_answer, R.id.tv_old_pointer_save_button, "To call home");
        click(activity, R.id.tv_pointer_next_button);

        // Waits on the title text itself, which changes to the second pointer's question after
        // Next.
        waitUntil(() -> "What is the problem with phones?".equals(text(activity, R.id.tv_pointer_title)));
        click(activity, R.id.tv_pointer_add_pointer_button);
        NewPointerFragment own = waitForFragment(activity, NewPointerFragment.class);
        write(own.getView(), R.id.et_new_pointer, R.id.tv_new_pointer_save_button, "Phones cost money");
        // Saving twice into the same new pointer edits it. Only the second text is stored, and the
        // count stays at three, not four.
        write(own.getView(), R.id.et_new_pointer, R.id.tv_new_pointer_save_button, "Phones cost a lot");
        click(activity, R.id.tv_pointer_next_button);

        PovSpeakFragment speak = waitForFragment(activity, PovSpeakFragment.class);
        // Three pointers reach the speak screen, matching the three stored rows checked below.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler_view_pov_guide_pointer)).getAdapter().getItemCount());
        click(activity, R.id.pov_mic_btn);
        // 31 seconds of test time pass between the mic taps, and this run scores 20 pts.
        passTime(31);
        click(activity, R.id.pov_mic_btn);

        waitForFragment(activity, PovResultFragment.class);
        assertEquals("20 pts", text(activity, R.id.pov_points_txt));

        // The answer and the user's own pointer are read back from the results database
        List<SubPointer> stored = SubPointer.loadByMainId(context(), "1");
        assertEquals(3, stored.size());
        // The user's own pointer is the row with no question, and it keeps its text in
        // sampleAnswer. Given pointers keep the typed answer in storedAnswer, which is checked
        // here only for subId 1.
        for (SubPointer pointer : stored) {
            if (pointer.question == null) {
                assertEquals("Phones cost a lot", pointer.sampleAnswer);
            } else if (pointer.subId == 1) {
                assertEquals("To call home", pointer.storedAnswer);
            }
        }

        click(activity, R.id.pov_share_progress);
        ShareBottomSheetFragment sheet = waitForFragment(activity, ShareBottomSheetFragment.class);
        // Online, Facebook's share activity gets the store address
        sheet.getDialog().findViewById(R.id.bottom_sheet_fb).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        Bundle params = facebook.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle(NativeProtocol.WEB_DIALOG_PARAMS);
        assertEquals(activity.getString(R.string.playstore_url), params.getString("link"));
        assertEquals(activity.getString(R.string.label_share), params.getString("quote"));
        // Offline, the share sheet sends the store address to WhatsApp
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sheet.getDialog().findViewById(R.id.bottom_sheet_whatsapp).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getString(R.string.playstore_url)));
        sheet.dismiss();

        // Continue raises CURRENT_POV_LEVEL from 1 to 2. POINTS is stored as a long and holds just
        // the 20 pts shown on the result.
        click(activity, R.id.pov_continue_btn);
        assertEquals(2, prefs().getInt("CURRENT_POV_LEVEL", 1));
        assertEquals(20, prefs().getLong("POINTS", 0));
    }
}
