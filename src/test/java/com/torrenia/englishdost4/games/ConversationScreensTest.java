/*
 * Drives the conversation track's ladder, welcome and end screens under Robolectric and checks
 * which activity each one starts and what it writes to preferences. Background tasks are switched
 * to run inline before every test, so the list and topic loads finish while waitUntil advances the
 * main looper. clickRow finds a ladder row by its visible text and hands the tap to
 * MenuScreensTest.tap, because ladder rows react to touch events rather than to performClick.
 */
package com.torrenia.englishdost4.games;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversation;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationEnd;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationLadder;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationWelcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.torrenia.englishdost4.games.GamesTestSupport.runTasksInline;
import static com.torrenia.englishdost4.games.GamesTestSupport.waitUntil;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.tap;
import static com.torrenia.englishdost4.games.GamesTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens around a conversation level: the ladder, the welcome intro and the end screen. */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreensTest {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, and a
     * NullPointerException follows if nothing was started, so a call also proves that a start
     * happened.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the ladder row that shows the given text. */
    private static void clickRow(Activity activity, String text) {
        // withText returns null when no shown view carries the text, so callers first wait for the
        // row to appear.
        View view = withText(activity.getWindow().getDecorView(), text);
        // Climbs to the RecyclerView's direct child, because getChildAdapterPosition only accepts
        // the row view itself and not a TextView nested inside it.
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        RecyclerView list = (RecyclerView) view.getParent();
        tap(list, list.getChildAdapterPosition(view));
    }

    @Before
    public void setUp() {
        // Must run before any activity is built, or its loading tasks would still be queued when
        // the assertions run.
        runTasksInline();
    }

    @Test
    public void ladderOpensAnUnlockedLevelAndRefusesALockedOne() throws Exception {
        final Activity ladder = Robolectric.buildActivity(ActivityConversationLadder.class).setup().get();
        // The ladder fills its list in the background, so the row text exists only once the
        // adapter is bound and laid out.
        waitUntil(() -> withText(ladder.getWindow().getDecorView(), "लाइब्रेरी का रास्ता") != null);

        // This row is expected to be locked: the tap starts nothing and only shows the
        // locked-level toast.
        clickRow(ladder, "लाइब्रेरी का रास्ता");
        assertNull(shadowOf(ladder).getNextStartedActivity());
        assertEquals(ladder.getString(R.string.level_locked_toast), ShadowToast.getTextOfLatestToast());

        clickRow(ladder, "कॉलेज में पहला दिन");
        Intent level = shadowOf(ladder).getNextStartedActivity();
        assertEquals(ActivityConversation.class.getName(), level.getComponent().getClassName());
        // The default of 0 makes a missing LEVEL extra fail the check instead of passing by
        // accident.
        assertEquals(1, level.getIntExtra("LEVEL", 0));
    }

    @Test
    public void welcomeShowsTheFirstTopicThenStartsTheConversation() throws Exception {
        final Activity welcome = Robolectric.buildActivity(ActivityConversationWelcome.class).setup().get();
        waitUntil(() -> welcome.findViewById(R.id.continueButton) != null);
        Button button = welcome.findViewById(R.id.continueButton);
        // The continue button is labelled with the first topic's title.
        assertEquals("कॉलेज में पहला दिन", button.getText().toString());
        // The default is true, so reading false proves the welcome screen wrote FIRST_OPEN.
        assertFalse(AppPreferences.getPreferences(welcome).getBoolean("FIRST_OPEN", true));

        button.performClick();
        assertEquals(ActivityConversation.class.getName(), startedClass(welcome));
    }

    @Test
    public void endScreenMarksTheTrackDoneAndGoesBackToTheLadder() {
        // No wait is needed here, since the end screen's button exists as soon as setup returns.
        Activity end = Robolectric.buildActivity(ActivityConversationEnd.class).setup().get();
        end.findViewById(R.id.btn_end_continue).performClick();

        // With a default of false, true can only come from the end screen having written the flag.
        assertTrue(AppPreferences.getPreferences(end).getBoolean("CONVERSATION_LEVELS_END", false));
        assertEquals(ActivityConversationLadder.class.getName(), startedClass(end));
        // isFinishing shows that the end screen closed itself after starting the ladder, so it is
        // not left on the back stack.
        assertTrue(end.isFinishing());
    }
}
