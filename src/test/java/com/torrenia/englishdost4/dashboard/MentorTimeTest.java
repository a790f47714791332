/*
 * Plays exercises from the dashboard while passTime moves Robolectric's clock, then reads back the
 * MentorData stored under the user's mentorData node and checks its sessions and seconds. next()
 * chains screens by pausing the current one and building the one it started, so each pause closes
 * an exercise's time. Resuming the dashboard before sentMentorData lets its sync write the data,
 * which is read back through a single-value listener.
 */
package com.torrenia.englishdost4.dashboard;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.LadderFragment;
import com.torrenia.englishdost4.common.model.ValueHolder;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.skills.grammar.ScreenDriver;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarAB;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarNUX;
import com.torrenia.englishdost4.skills.grammar.ui.StreakCardsFragment;
import com.torrenia.englishdost4.skills.pointOfView.activities.ActivityPovStart;
import com.torrenia.englishdost4.skills.pointOfView.speak.PovResultFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PovSpeakFragment;
import com.torrenia.englishdost4.skills.storyRetell.activities.ActivityStoryRetell;
import com.torrenia.englishdost4.skills.storyRetell.activities.ActivityStoryRetellLadder;
import com.torrenia.englishdostlib.dto.ExerciseData;
import com.torrenia.englishdostlib.dto.MentorData;
import com.torrenia.englishdostlib.ui.BaseActivity;
import com.torrenia.englishdostlib.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import static com.torrenia.englishdost4.skills.SkillsTestSupport.*;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The time and the sessions played, as the dashboard's sync sends them to mentors. */
@RunWith(RobolectricTestRunner.class)
// Instrumented so that the screens' and the library's clock is Robolectric's
@Config(instrumentedPackages = {"com.torrenia.englishdostlib.ui", "com.torrenia.englishdost4.skills"})
public class MentorTimeTest {

    /** Pauses the screen and opens the one it started, as Android does. */
    private static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
        // Taken before the pause, so the intent the old screen recorded is the one that gets
        // opened.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        from.pause();
        // setup() runs create, start and resume on the new screen, after the old one has paused,
        // as in Android's order.
        ActivityController<T> to = Robolectric.buildActivity(type, intent).setup();
        // Lets the new screen's queued work finish before the caller starts clicking.
        ScreenDriver.settle();
        return to;
    }

    private static void assertTimeIsCounted(ExerciseData exercise, int atLeast) {
        assertTrue(exercise.name + " " + exercise.totalTime, exercise.totalTime >= atLeast);
        // All play in a fresh app falls on one day, so the test expects the whole total in
        // weeklyTime slot 6.
        assertEquals(exercise.totalTime, (int) exercise.weeklyTime.get(6));
    }

    @Test
    public void grammarAndPointOfViewTimeAndTheSessionsReachTheMentorData() throws Exception {
        freshApp();
        // Gives the run a signed-in user, whose node getUserReference is expected to address.
        FirebaseAuth.getInstance().signInWithCustomToken("token");
        // the streak levels, whose screen name is the total's key and title the week's
        prefs().edit().putInt("RANDOMNESS_GRAMMAR", 1).apply();
        ActivityController<ActivityDashboard> home = Robolectric.buildActivity(ActivityDashboard.class).setup();
        // Exercises are selected only after canLeave turns true, once the dashboard's start-up
        // work is done.
        waitUntil(() -> home.get().canLeave());

        // Selection 1 opens the grammar intro, ActivityGrammarNUX.
        home.get().onExerciseSelected(1);
        ActivityController<ActivityGrammarNUX> nux = next(home, ActivityGrammarNUX.class);
        // The intro's buttons are pressed in this order to reach the grammar screen.
        for (int id : new int[]{R.id.btn_continue, R.id.btn_no, R.id.btn_begin, R.id.btn_continue}) {
            ScreenDriver.click(nux.get(), id);
        }
        ActivityController<ActivityGrammarAB> grammar = next(nux, ActivityGrammarAB.class);
        ScreenDriver.click(grammar.get(), R.id.btn_continue);
        // 40 s pass on the clock while grammar is open, so the grammar total must be at least 40.
        passTime(40);
        for (int i = 0; i < 3; i++) {
            // The answer is read from the card on screen, where rightWrong 1 means yes, so each of
            // the three taps is right.
            boolean yes = StreakCardsFragment.StreakCardsHost.cards.get(StreakCardsFragment.cardIndex).rightWrong == 1;
            ScreenDriver.click(grammar.get(), yes ? R.id.btn_yes : R.id.btn_no);
        }
        // The grammar screen is paused directly, so its time is closed here, and the dashboard
        // comes back to the front.
        grammar.pause();
        home.resume();

        // Selection 7 opens point of view. Its time lands in exerciseData index 6, one below the
        // selection number, as grammar's selection 1 lands at index 0.
        home.get().onExerciseSelected(7);
        ActivityController<ActivityPovStart> pov = next(home, ActivityPovStart.class);
        click(pov.get(), R.id.pov_current_button);
        waitForFragment(pov.get(), PovSpeakFragment.class);
        click(pov.get(), R.id.pov_mic_btn);
        // The mic stays open for 31 s between its two taps, the least the point-of-view total must
        // show.
        passTime(31);
        click(pov.get(), R.id.pov_mic_btn);
        waitForFragment(pov.get(), PovResultFragment.class);
        pov.pause();

        // Nothing resumes: the library's session timer ends the session, then the user comes back
        passTime(20);
        BaseApplication app = (BaseApplication) context();
        // Seconds since the session began, truncated by integer division: for example, 91500 ms
        // gives 91. The sent totals must match this value exactly.
        int length = (int) ((ShadowSystem.currentTimeMillis() - app.sessionStartTime) / 1000);
        // Running the task directly, instead of through a timer, ends the session at exactly this
        // clock reading.
        new BaseActivity.SessionEndTask(app).run();
        home.resume();
        MentorData data = sentMentorData();
        assertEquals(2, data.totalSessions);
        assertEquals(1, (int) data.weeklySessions.get(6));
        assertEquals(length, data.totalTime);
        assertEquals(length, (int) data.weeklyTime.get(6));
        assertTimeIsCounted(data.exerciseData.get(0), 40);
        assertTimeIsCounted(data.exerciseData.get(6), 31);
        // The session must cover both exercise totals plus the 20 s that passed after the last
        // screen paused.
        assertTrue(length >= data.exerciseData.get(0).totalTime + data.exerciseData.get(6).totalTime + 20);
    }

    /** Story retell's seconds go to its own total, not to reading comprehension's. */
    @Test
    public void storyRetellTimeIsCountedUnderStoryRetell() throws Exception {
        freshApp();
        FirebaseAuth.getInstance().signInWithCustomToken("token");
        ActivityController<ActivityDashboard> home = Robolectric.buildActivity(ActivityDashboard.class).setup();
        waitUntil(() -> home.get().canLeave());

        // Selection 6 opens the story retell ladder. Its time is expected at exerciseData index 5.
        home.get().onExerciseSelected(6);
        ActivityController<ActivityStoryRetellLadder> ladder = next(home, ActivityStoryRetellLadder.class);
        waitForFragment(ladder.get(), LadderFragment.class);
        // openItem is called directly with the first ladder item, wrapped in a ValueHolder.
        ladder.get().openItem(new ValueHolder(ladder.get().getLadderItems().get(0)));
        ActivityController<ActivityStoryRetell> story = next(ladder, ActivityStoryRetell.class);
        passTime(30);
        // The pause closes the 30 s of retell time before the dashboard resumes and syncs.
        story.pause();
        home.resume();

        MentorData data = sentMentorData();
        assertTimeIsCounted(data.exerciseData.get(5), 30);
        // Index 9 is the reading comprehension total, which must stay at 0.
        assertEquals(0, data.exerciseData.get(9).totalTime);
    }

    private static MentorData sentMentorData() {
        // A one-slot array lets the anonymous listener hand the snapshot back.
        final DataSnapshot[] sent = new DataSnapshot[1];
        AppUtils.getUserReference(context()).child("mentorData").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                sent[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is delivered on the main looper, so idling it fills sent[0] before it is
        // read.
        ShadowLooper.idleMainLooper();
        return sent[0].getValue(MentorData.class);
    }
}
