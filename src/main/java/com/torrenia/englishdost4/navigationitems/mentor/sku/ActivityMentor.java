/*
 * Hosts the mentor sign-up flow in one container: an intent extra picks either the pricing screen
 * or a free-session registration screen, and fragment callbacks move between them. When payment
 * starts, work runs through a background task that either stores a free-session row locally or
 * creates a payment request, and its result opens the payment URL for paid sessions. The chosen
 * time slot is kept in a field set by the registration screen and read both when saving a free
 * session and when saving payment details.
 */
package com.torrenia.englishdost4.navigationitems.mentor.sku;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.payment.BasePaymentActivity;
import com.torrenia.englishdost4.common.payment.preferences.PaymentPreferences;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.navigationitems.mentor.sku.db.FreeSessionDao;
import com.torrenia.englishdost4.navigationitems.mentor.sku.fragment.PricingFragment;
import com.torrenia.englishdost4.navigationitems.mentor.sku.fragment.RegistrationFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityMentor extends BasePaymentActivity
        implements NoNetworkFragment.NoNetworkCallback, PricingFragment.PricingCallback,
        RegistrationFragment.RegistrationCallback {
    /**
     * Index of the time slot picked or restored on the registration screen; stays 0 until
     * saveTimeSlot is called.
     */
    private int selectedTimeSlot;
    /**
     * Set from the intent on each selectFragment call and read by the dialog and payment paths to
     * choose their branch.
     */
    private boolean freeSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentor);

        selectFragment(getIntent());
    }

    public void selectFragment(Intent intent) {
        // Without the free_session extra the paid flow with the pricing screen is chosen.
        freeSession = intent.getBooleanExtra("free_session", false);
        if (freeSession) {

            // The registration screen gets the flag so it labels its button for submission instead
            // of payment.
            replaceFragmentWithTransition(RegistrationFragment.newInstance(true), R.id.container_main);
        } else {
            replaceFragmentWithTransition(new PricingFragment(), R.id.container_main);
        }
    }

    /**
     * Adds a negative button to the given builder: in the free flow it leads to the no-network
     * screen, otherwise it restarts submission through onIntroFinished.
     */
    @Override
    public AlertDialog.Builder decorateDialog(AlertDialog.Builder dialogBuilder) {

        if (freeSession) {
            dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    replaceFragmentWithTransition(new NoNetworkFragment(), R.id.container_main);
                }
            });
        } else {
            dialogBuilder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onIntroFinished();
                }
            });
        }
        return dialogBuilder;
    }

    @Override
    protected void launchPaymentPage() {
        showProgress();
        // The value returned by compute is handed to onResult, whose Boolean cast matches what
        // requestPayment returns.
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new BackgroundTask.Job() {
                    @Override
                    public void onResult(Object result) {
                        onPaymentRequested((Boolean) result);
                    }

                    @Override
                    public Object compute() {
                        return requestPayment();
                    }

                    public Boolean requestPayment() {

                        // The free flow writes the session locally and returns true; the paid flow
                        // creates a payment request titled with the slot index and an amount of
                        // 49, so slot 2 gives the title ending in "- 2".
                        return freeSession ? saveFreeSession() : createInstamojoRequest("English Dost Mentor - " + selectedTimeSlot, 49);
                    }

                    public void onPaymentRequested(Boolean success) {
                        // Only a successful paid request continues here; the free flow does
                        // nothing further in this callback.
                        if (!freeSession && success) {
                            AnalyticsLogger.logDebug("ActivityMentor", "runOnUI: ");

                            // Reads the long URL from the inherited response field; progress is
                            // hidden and payment started only when that URL is non-null and
                            // non-empty.
                            String url = response.payment_request.longurl;
                            if (url != null && !url.equals("")) {
                                hideProgress();
                                startPayment(url);
                            }
                        }
                    }
                });
    }

    private Boolean saveFreeSession() {
        // phone and buyerName come from the base payment activity; the slot index is turned into
        // text by FreeSessionDetails before storage.
        FreeSessionDao.getInstance().saveSession(this, new FreeSessionDetails(phone, buyerName, selectedTimeSlot));

        return true;
    }

    @Override
    protected void savePaymentDetails() {
        // Runs the base save first, then remembers the slot so the registration screen can restore
        // it through PaymentPreferences.getTimeOfDay.
        super.savePaymentDetails();
        PaymentPreferences.saveTimeOfDay(selectedTimeSlot, this);
    }

    @Override
    public void saveTimeSlot(int timeSlot) {
        // Called by the registration screen both when it restores a saved slot and when the user
        // picks one.
        selectedTimeSlot = timeSlot;
    }

    private void showProgress() {
        findViewById(R.id.mentor_progress).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        findViewById(R.id.mentor_progress).setVisibility(View.GONE);
    }

    @Override
    public void onPaymentComplete() {
        // Opening the dashboard and finishing this activity takes the sign-up flow off the back
        // stack.
        Intent intent = new Intent(this, ActivityDashboard.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void getAmount() {
        // Opened from the pricing screen without arguments, so the registration button keeps its
        // default label.
        replaceFragmentWithTransition(new RegistrationFragment(), R.id.container_main);
    }

    @Override
    public void onOkay() {
        // move to dashboard
        onPaymentComplete();
    }

}
