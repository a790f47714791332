/*
 * Covers phone sign-in, the profile editor, the leaderboard, and the dashboard's progress and
 * mentor sync, all against an AuthServer started once for the class. Each test begins from
 * ScreenDriver.freshApp() and a signed-out FirebaseAuth. The server answers on its own threads, so
 * waitUntil alternates looper idling with real sleeps, and read turns a one-shot database listener
 * into a blocking call that returns the value. Tests seed remote data with setValue, drive the
 * screen, then read back the paths the screen is expected to write.
 */
package com.torrenia.englishdost4.navigationitems.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.navigationitems.leaderboard.ActivityLeaderboard;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.SessionScoreModel;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.GlobalScoresFragment;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.PersonalScoresFragment;
import com.torrenia.englishdost4.navigationitems.leaderboard.utils.ScoreDatabase;
import com.torrenia.englishdost4.navigationitems.profile.activities.ActivityAuthentication;
import com.torrenia.englishdost4.navigationitems.profile.activities.ActivityProfile;
import com.torrenia.englishdost4.skills.grammar.ScreenDriver;
import com.torrenia.englishdostlib.util.NetworkUtils;
import com.torrenia.englishdostlib.util.SessionPrefs;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import authserver.AuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, profile, leaderboard and progress sync, through the auth server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static AuthServer server;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = AuthServer.start(0, "debug/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        ScreenDriver.freshApp();
        context = RuntimeEnvironment.getApplication();
        // Signing out here lets each test decide for itself whether a user is signed in.
        FirebaseAuth.getInstance().signOut();
    }

    /** Runs the main looper until the condition holds (at least 30 s of real time), while the server answers on its own threads. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 1500 rounds of 20 ms of sleep gives about 30 s. idle does not advance the looper
        // clock, unlike GamesTestSupport.waitUntil, so only work that is already due runs.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    static Object read(DatabaseReference ref) throws Exception {
        // Slot 0 holds the value and slot 1 a done flag. A separate flag is needed because null is
        // a valid result for a path with no data, and the array lets the anonymous listener write
        // to a final local.
        final Object[] value = {null, false};
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Waiting on the flag rather than on the value lets an absent node come back as null
        // instead of timing out.
        waitUntil(() -> (Boolean) value[1]);
        return value[0];
    }

    @Test
    public void phoneSignInGetsATokenSavesThePhoneOpensTheProfileAndRestoresProgress() throws Exception {
        // Progress is seeded remotely before sign-in so the restore step has a level 5 to copy
        // into local preferences.
        AppUtils.getUserReference(context).child("progress/CURRENT_LEVEL").setValue(5);
        final ActivityAuthentication activity = Robolectric.buildActivity(ActivityAuthentication.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.et_registration_number) != null);
        EditText number = (EditText) activity.findViewById(R.id.et_registration_number);
        number.setText("9876543210");
        // IME_ACTION_GO submits the number the same way the keyboard's go key does.
        number.onEditorAction(EditorInfo.IME_ACTION_GO);

        // peek leaves the intent queued, so the next line can still take it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivityProfile.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The ten digits typed are saved with the +91 prefix added.
        assertEquals("+919876543210", SessionPrefs.getPhoneNumber(activity));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // The user map entry stored under the user id holds that same id as its uuid.
        assertEquals(SessionPrefs.getUserId(activity), read(AppUtils.getUserMapReference(activity)
                .child(SessionPrefs.getUserId(activity)).child("uuid")));
        // The restore happens asynchronously, so the test waits for the local CURRENT_LEVEL
        // counter to become 5.
        waitUntil(() -> AppPreferences.getCounter(context, "CURRENT_LEVEL") == 5);
    }

    @Test
    public void profileStoresNameAndAvatarUnderTheUserAndGoesHomeOnSave() throws Exception {
        // A custom token signs the user in without going through the authentication screen.
        FirebaseAuth.getInstance().signInWithCustomToken("token");
        SessionPrefs.savePhoneNumber(context, "+919876543210");
        final ActivityProfile activity = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.et_dashboard_student_name) != null);

        activity.findViewById(R.id.iv_dashboard_profile_avatar).performClick();
        waitUntil(() -> activity.findViewById(R.id.iv_profile_man) != null);
        activity.findViewById(R.id.iv_profile_man).performClick();
        // Picking the man avatar writes "male" to the profile's sex reference.
        assertEquals("male", read(activity.getSexReference()));

        // Pops the avatar chooser so the name field and save button are back on screen.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ((EditText) activity.findViewById(R.id.et_dashboard_student_name)).setText("Asha");
        activity.findViewById(R.id.fl_dashboard_profile_button).performClick();
        assertEquals("Asha", read(AppUtils.getUserReference(context).child("profile").child("name")));
        assertEquals("com.torrenia.englishdost4.dashboard.ActivityDashboard",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Saving stores the name under profile/name, starts the dashboard and closes the profile
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leaderboardShowsOwnTopThreeAndTheGlobalTopThreeAndSavesTheName() throws Exception {
        FirebaseAuth.getInstance().signInWithCustomToken("token");
        SessionPrefs.savePhoneNumber(context, "+919876543210");
        // Four local scores are saved, and the personal page must show only the top three in
        // descending order, 50, 40, 30, dropping 10.
        for (int score : new int[] {30, 50, 10, 40}) {
            ScoreDatabase.getInstance().saveScore(score, "May 0" + score / 10, context);
        }
        String me = AppPreferences.getUserId(context);
        Map<String, SessionScoreModel> scores = new HashMap<>();
        scores.put("a", score(5, "A"));
        scores.put("b", score(70, "B"));
        // The current user's own entry is keyed by its user id, which is how the global page can
        // mark it.
        scores.put(me, score(60, "Me"));
        scores.put("c", score(20, "C"));
        AppUtils.getSessionScoresRef(context).setValue(scores);

        final ActivityLeaderboard activity = Robolectric.buildActivity(ActivityLeaderboard.class).setup().get();
        // Global scores arrive from the server, so the test waits until both pages have laid out
        // three rows each.
        waitUntil(() -> rows(activity, PersonalScoresFragment.class).size() == 3
                && rows(activity, GlobalScoresFragment.class).size() == 3);
        assertEquals(Arrays.asList("50", "40", "30"), rows(activity, PersonalScoresFragment.class));
        // Sorted by score the order is 70, 60, 20, 5, so A drops out and the user's own name gets
        // the "(you)" suffix.
        assertEquals(Arrays.asList("B", "Me(you)", "C"), rows(activity, GlobalScoresFragment.class));

        activity.findViewById(R.id.tv_leaderboard_name).performClick();
        // Lets the name dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_leaderboard_name)).setText("Asha");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha", AppPreferences.getUsername(context));
        // The positive button saves the name both in local preferences and under the user's
        // session scores node.
        assertEquals("Asha", read(AppUtils.getUserSessionScoresRef(context).child("name")));
    }

    @Test
    public void leaderboardAsksToSignInInsteadOfGlobalScores() throws Exception {
        final ActivityLeaderboard activity = Robolectric.buildActivity(ActivityLeaderboard.class).setup().get();
        // With no user signed in, the global page shows a sign-in button instead of scores.
        waitUntil(() -> activity.findViewById(R.id.btn_leaderboard_sign_in) != null);
        activity.findViewById(R.id.btn_leaderboard_sign_in).performClick();
        assertEquals(ActivityAuthentication.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardResumeSignsInAndSyncsProgressAndMentorData() throws Exception {
        // Local CURRENT_LEVEL 4 and POINTS 120 are expected to be uploaded when the dashboard
        // syncs.
        AppPreferences.getPreferences(context).edit().putInt("CURRENT_LEVEL", 4).putLong("POINTS", 120).apply();
        SessionPrefs.savePhoneNumber(context, "+919876543210");
        DatabaseReference mentors = AppUtils.getUserMapReference(context).child("+919876543210/mentors");
        mentors.child("m1").setValue(true);
        // m1 is set to true and m2 to false, and only mentors set to true should receive the
        // student's data.
        mentors.child("m2").setValue(false);

        // Only setup runs here; the dashboard's own start-up is expected to sign in and sync.
        Robolectric.buildActivity(ActivityDashboard.class).setup();
        DatabaseReference user = AppUtils.getUserReference(context);
        // The database hands back whole numbers as Long, so comparing with an Integer 4 would
        // never succeed.
        waitUntil(() -> Long.valueOf(4).equals(read(user.child("progress/CURRENT_LEVEL"))));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("+919876543210", read(user.child("profile/phone")));
        assertEquals(120L, read(user.child("mentorData/points")));
        DatabaseReference students = NetworkUtils.getMentorsReference(context);
        waitUntil(() -> read(students.child("m1/students/+919876543210/data/uuid")) != null);
        assertEquals(AppPreferences.getUserId(context), read(students.child("m1/students/+919876543210/data/uuid")));
        // The mentor set to false gets no node at all, so reading it returns null.
        assertNull(read(students.child("m2")));
    }

    private static SessionScoreModel score(int points, String name) {
        SessionScoreModel model = new SessionScoreModel();
        model.setScore(points);
        model.setName(name);
        return model;
    }

    /** The first text of each row on the page the fragment of that class shows. */
    private static List<String> rows(Activity activity, Class<?> page) {
        List<String> rows = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                // Each page's root view is assumed to be the RecyclerView itself, and only
                // children already laid out are counted.
                RecyclerView list = (RecyclerView) fragment.getView();
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Each row's tv_leaderboard_name view is read; on the personal page it holds
                    // the score and on the global page the name.
                    rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_leaderboard_name)).getText().toString());
                }
            }
        }
        return rows;
    }
}
