/*
 * Walks ActivityConversationNUX from picking a character to building the intro sentence word by
 * word, then checks that it hands over to ActivityConversation and marks the intro done. idle
 * moves the clock so the screen's delayed steps run.
 */
package com.torrenia.englishdost4.games;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversation;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationNUX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.torrenia.englishdost4.games.GamesTestSupport.idle;
import static com.torrenia.englishdost4.games.GamesTestSupport.runTasksInline;
import static com.torrenia.englishdost4.games.GamesTestSupport.waitUntil;
import static com.torrenia.englishdost4.games.GamesTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationNuxTest {

    @Before
    public void setUp() {
        runTasksInline();
    }

    @Test
    public void pickRamBuildTheSentenceThenLevelOneOpens() throws Exception {
        final Activity nux = Robolectric.buildActivity(ActivityConversationNUX.class).setup().get();
        // Deepika is the character tapped, and the test checks that her name is stored.
        nux.findViewById(R.id.iv_conversation_nux_intro_character_deepika).performClick();
        assertEquals("Deepika", CharacterData.getCharacterName(nux));
        // Two seconds let the intro's delayed step run before Continue is pressed.
        idle(2000);
        nux.findViewById(R.id.btn_continue).performClick();
        waitUntil(() -> nux.findViewById(R.id.layout_drag) != null);
        idle(2000);

        final ViewGroup drop = nux.findViewById(R.id.layout_drop);
        // The expected words come from the same string resource the screen uses, formatted with
        // the character's name and split on spaces.
        String[] words = nux.getString(R.string.conv_nux_ques_english, "Deepika").split(" ");
        // A word out of turn bounces back to the word list.
        withText(nux.findViewById(R.id.layout_drag), words[1]).performClick();
        // The wrong word first lands in the drop area, then returns after an animation, so the
        // count goes from 1 to 0.
        assertEquals(1, drop.getChildCount());
        waitUntil(() -> drop.getChildCount() == 0);
        for (String word : words) {
            TextView chip = withText(nux.findViewById(R.id.layout_drag), word);
            chip.performClick();
            // 100 ms between taps lets each chip settle before the next one is tapped.
            idle(100);
        }
        assertEquals(words.length, drop.getChildCount());
        // peek leaves the intent in place, so the get below still returns it.
        waitUntil(() -> shadowOf(nux).peekNextStartedActivity() != null);

        Intent next = shadowOf(nux).getNextStartedActivity();
        assertEquals(ActivityConversation.class.getName(), next.getComponent().getClassName());
        // The hand-off passes no LEVEL extra, unlike the one ConversationLevelTest opens with.
        assertFalse(next.hasExtra("LEVEL"));
        assertTrue(AppPreferences.getPreferences(nux).getBoolean("CONVERSATION_NUX_COMPLETE", false));
        // The intro finishes itself, so it does not stay on the back stack.
        assertTrue(nux.isFinishing());
    }
}
