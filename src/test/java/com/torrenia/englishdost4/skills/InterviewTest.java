/*
 * Walks one interview level from its startup page to the result. The steps are preparing the
 * question, hearing the model answer read aloud, recording an answer, and then checking the
 * points, the stored interview level and the return to the ladder. Each step is reached by waiting
 * for its fragment class before touching views inside it.
 */
package com.torrenia.englishdost4.skills;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.skills.interview.activities.ActivityInterviewLadder;
import com.torrenia.englishdost4.skills.interview.activities.ActivityInterviewPreparation;
import com.torrenia.englishdost4.skills.interview.fragment.ParagraphFragment;
import com.torrenia.englishdost4.skills.interview.fragment.PrepFragment;
import com.torrenia.englishdost4.skills.interview.fragment.ResultFragment;
import com.torrenia.englishdost4.skills.interview.fragment.SpeakFragment;
import com.torrenia.englishdost4.skills.interview.fragment.StartupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static com.torrenia.englishdost4.skills.SkillsTestSupport.*;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    @Test
    public void theQuestionIsPreparedAnsweredAndTheLevelMovesOn() throws Exception {
        // LEVEL 1 selects the content asserted below: the question, the opening of the model
        // answer and the third hint.
        Intent intent = new Intent(context(), ActivityInterviewPreparation.class).putExtra("LEVEL", 1);
        ActivityInterviewPreparation activity = Robolectric.buildActivity(ActivityInterviewPreparation.class, intent).setup().get();

        waitForFragment(activity, StartupFragment.class);
        click(activity, R.id.btn_start);
        waitForFragment(activity, PrepFragment.class);
        assertEquals("Tell me about yourself.", text(activity, R.id.question));
        click(activity, R.id.btn_start);

        // The model answer page reads the answer aloud
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        ParagraphFragment paragraph = waitForFragment(activity, ParagraphFragment.class);
        paragraph.getView().findViewById(R.id.image_speak).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // startsWith is used instead of equals, because only the opening of the spoken answer is
        // checked.
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("My name is Anil."));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        advance(1);
        click(activity, R.id.btn_start);
        SpeakFragment speak = waitForFragment(activity, SpeakFragment.class);
        assertEquals("3. your studies", ((android.widget.TextView) speak.getView().findViewById(R.id.hint3)).getText().toString());
        speak.getView().findViewById(R.id.tv_mic).performClick();
        // Five seconds of test time pass between starting and stopping the mic. With that, the
        // result shows 20 points.
        advance(5);
        speak.getView().findViewById(R.id.tv_mic).performClick();

        waitForFragment(activity, ResultFragment.class);
        assertEquals("20", text(activity, R.id.tv_points));
        click(activity, R.id.btn_continue);
        // Continue raises CURRENT_INTERVIEW_LEVEL from its default of 1 to 2 and opens the
        // interview ladder.
        assertEquals(2, prefs().getInt("CURRENT_INTERVIEW_LEVEL", 1));
        assertEquals(ActivityInterviewLadder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
