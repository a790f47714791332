/*
 * Exercises the level-unlock screen ActivityAts and the mentor booking screen, from the form's
 * validation up to the return from the payment page. setUp runs AsyncTasks inline and sets
 * UNLOCKED_CONVERSATION_LEVEL to 25, so the free ladder counts as used up. tearDown clears
 * Instamojo's paid flag, so a paid result never carries into the next test. pay clicks the pay
 * button, expects a VIEW intent for the payment page, then pauses and resumes the controller,
 * which is when the screen checks the payment result. The coupon test starts a CouponServer and
 * stops it in finally, even when an assertion fails.
 */
package com.torrenia.englishdost4.navigationitems.ats;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.navigationitems.ats.fragments.AllUnlockedFragment;
import com.torrenia.englishdost4.navigationitems.mentor.sku.ActivityMentor;
import com.torrenia.englishdost4.navigationitems.mentor.sku.FreeSessionDetails;
import com.torrenia.englishdost4.navigationitems.mentor.sku.db.FreeSessionDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import couponserver.CouponServer;
import instamojo.Instamojo;

import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.click;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.idle;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.start;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.tap;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unlocking levels and booking a mentor session, with the payment gateway's stand-in unpaid until a test pays. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = AppPreferences.getPreferences(RuntimeEnvironment.getApplication());
        // 25 is the starting level, and a ten-level purchase is expected to move
        // getFreeLadderLevel from 25 to 35.
        prefs.edit().putInt("UNLOCKED_CONVERSATION_LEVEL", 25).apply();
    }

    @After
    public void tearDown() {
        // The flag is static, so without this reset a test that paid would make the next test's
        // payments succeed.
        Instamojo.setPaidForTest(false);
    }

    /**
     * Writes straight into the form's fields, so the current layout must contain ed_name and
     * ed_number.
     */
    private static void fill(Activity activity, String name, String phone) {
        ((EditText) activity.findViewById(R.id.ed_name)).setText(name);
        ((EditText) activity.findViewById(R.id.ed_number)).setText(phone);
    }

    /** Pays on the form, then comes back from the payment page. */
    private static void pay(ActivityController<? extends Activity> controller) {
        click(controller.get(), R.id.btn_pay);
        // Reading the intent also removes it from the queue, so later checks only see starts that
        // happen after this one.
        assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // Pausing and then resuming stands in for the user coming back from the payment page, and
        // the screen reads the payment result at this point.
        controller.pause().resume();
        idle();
    }

    @Test
    public void tenLevelsFromThePaymentPanelAreAddedOnlyOncePaid() {
        ActivityDashboard dashboard = start(ActivityDashboard.class, null);
        click(dashboard, R.id.layout_practice);
        // The dashboard's practice list is tapped at row 0, which should start nothing while the
        // free levels are used up.
        tap((RecyclerView) dashboard.findViewById(R.id.recycler_view), 0);
        // used-up free levels show the payment panel instead of the exercise
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        click(dashboard, R.id.btn_payment_ten_levels);
        ActivityController<ActivityAts> controller =
                Robolectric.buildActivity(ActivityAts.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        idle();
        ActivityAts ats = controller.get();
        assertEquals("100", text(ats, R.id.amount_Ats));

        fill(ats, "Asha", "98765");
        click(ats, R.id.btn_pay);
        // A five-digit number is rejected with toast_mobile, and nothing is started.
        assertEquals(ats.getString(R.string.toast_mobile), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ats).getNextStartedActivity());

        fill(ats, "Asha", "9876543210");
        pay(controller);
        // When the payment is unpaid, the screen shows payment_not_completed and leaves the ladder
        // unchanged: still exhausted and still at level 25.
        assertEquals(ats.getString(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isFreeLadderExhausted(ats));
        assertEquals(25, AppPreferences.getFreeLadderLevel(ats));

        Instamojo.setPaidForTest(true);
        pay(controller);
        // After a paid return the level goes from 25 + 10 = 35 and the ladder is no longer
        // exhausted.
        assertEquals(35, AppPreferences.getFreeLadderLevel(ats));
        assertFalse(AppUtils.isFreeLadderExhausted(ats));
        // The expected text includes a trailing space, so the comparison needs it exactly as
        // written.
        assertEquals("You have unlocked 10 levels ", text(ats, R.id.success_text));
    }

    @Test
    public void couponsAreRefusedUnlessTheServerKnowsThemAndADiscountStillBuysTheTenLevels() throws Exception {
        // Port 0 lets the system choose a free port.
        CouponServer server = CouponServer.start(0);
        try {
            ActivityController<ActivityAts> controller = Robolectric.buildActivity(ActivityAts.class,
                    new Intent(RuntimeEnvironment.getApplication(), ActivityAts.class).putExtra("KEY_AMOUNT", 100)).setup();
            idle();
            ActivityAts ats = controller.get();
            fill(ats, "Asha", "9876543210");
            ((EditText) ats.findViewById(R.id.ed_promocode)).setText("HALF");
            click(ats, R.id.tv_applyCoupon);
            // A code the server does not know shows the promo tooltip and leaves the amount at
            // 100.
            assertEquals(View.VISIBLE, ats.findViewById(R.id.tooltippromo).getVisibility());
            assertEquals("100", text(ats, R.id.amount_Ats));

            server.acceptForTest("HALF", 2, 50);
            click(ats, R.id.tv_applyCoupon);
            // Once the server accepts the code, applying it again drops the amount from 100 to 50.
            assertEquals("50", text(ats, R.id.amount_Ats));
            Instamojo.setPaidForTest(true);
            pay(controller);
            // A discounted payment still unlocks the full ten levels, 25 to 35.
            assertEquals(35, AppPreferences.getFreeLadderLevel(ats));
        } finally {
            server.stop();
        }
    }

    @Test
    public void allLevelsFromTheMenuUnlockTheLadder() {
        ActivityDashboard dashboard = start(ActivityDashboard.class, null);
        click(dashboard, R.id.layout_menu);
        // The menu's unlock entry starts ActivityAts with no preset pack, and the test then picks
        // all levels on the screen.
        click(dashboard, R.id.new_dashboard_unlock_levels);
        ActivityController<ActivityAts> controller =
                Robolectric.buildActivity(ActivityAts.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        idle();
        ActivityAts ats = controller.get();
        click(ats, R.id.btn_ats_all_levels);
        // Choosing all levels changes the amount to 500.
        assertEquals("500", text(ats, R.id.amount_Ats));
        fill(ats, "Asha", "9876543210");
        Instamojo.setPaidForTest(true);
        pay(controller);
        // Buying all levels sets LADDER_UNLOCKED_ALL and leaves the free-level count alone.
        assertTrue(prefs.getBoolean("LADDER_UNLOCKED_ALL", false));
        assertEquals(ats.getString(R.string.ats_success_all), text(ats, R.id.success_text));

        click(dashboard, R.id.new_dashboard_unlock_levels);
        ActivityAts again = start(ActivityAts.class, shadowOf(dashboard).getNextStartedActivity());
        // Once everything is unlocked, the screen opens on AllUnlockedFragment in container_main
        // instead of the payment form.
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof AllUnlockedFragment);
    }

    @Test
    public void aFreeMentorSessionIsStoredAndAPaidOneRestoresTheForm() {
        ActivityMentor mentor = start(ActivityMentor.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMentor.class).putExtra("free_session", true));
        // The free_session extra relabels the pay button as submit, and the screen saves the
        // booking without any payment.
        assertEquals(mentor.getString(R.string.button_text_submit), text(mentor, R.id.btn_pay));
        fill(mentor, "Ravi", "9123456780");
        click(mentor, R.id.time_selector);
        // Item index 2 in the time dialog is stored as the string "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(mentor, R.id.btn_pay);
        List<FreeSessionDetails> sessions = FreeSessionDao.getInstance().loadSessions(mentor);
        // Exactly one session is stored, so the submit must not write it twice.
        assertEquals(1, sessions.size());
        assertEquals("Ravi", sessions.get(0).getName());
        assertEquals("9123456780", sessions.get(0).getPhoneNumber());
        assertEquals("2", sessions.get(0).getTimeOfDay());

        // Without the free_session extra, the screen takes the paid path.
        ActivityController<ActivityMentor> controller = Robolectric.buildActivity(ActivityMentor.class).setup();
        idle();
        click(controller.get(), R.id.btn_pay);
        assertEquals("Ravi", text(controller.get(), R.id.ed_name));
        // After the first pay click, the form shows the stored session again, with slot 2
        // displayed as its label rather than as the index.
        assertEquals("4pm to 7pm (evening)", text(controller.get(), R.id.time_selector));
        Instamojo.setPaidForTest(true);
        pay(controller);
        Intent dashboard = shadowOf(controller.get()).getNextStartedActivity();
        // A paid booking ends by starting the dashboard.
        assertEquals(ActivityDashboard.class.getName(), dashboard.getComponent().getClassName());
    }
}
