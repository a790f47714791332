/*
 * Runs an Instamojo purchase for subclasses. onIntroFinished checks the network, stores the
 * details given to setName and setMobile, and calls the subclass's launchPaymentPage, which uses
 * createInstamojoRequest and then startPayment. startPayment keeps the request id and opens the
 * page in a browser. The next onResume sees that id, asks for its status once, clears it, and
 * calls either onPaymentComplete or a toast. The shared response field links the two steps, so
 * startPayment needs a successful createInstamojoRequest before it.
 */
package com.torrenia.englishdost4.common.payment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.payment.preferences.PaymentPreferences;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppUtils;

import instamojo.Instamojo;

/**
 * Base of the screens that take a payment through Instamojo: it keeps the buyer's name and phone
 * from the form, creates a payment request, opens its payment page and, when the buyer comes back,
 * asks Instamojo whether the request was paid. Only a paid request completes the purchase.
 */
public abstract class BasePaymentActivity extends ActivityBase {

    protected final Gson gson = new Gson();
    /** The last payment request Instamojo created. */
    protected InstamojoResponse response;
    protected String buyerName;
    protected String phone;
    /** The request whose page is open, checked when the buyer comes back. */
    private String pendingRequestId;

    /** Takes the payment: creates the request in the background and calls startPayment. */
    protected abstract void launchPaymentPage();

    protected abstract void onPaymentComplete();

    /** Adds the screen's own button to the dialog shown when there is no network. */
    protected abstract AlertDialog.Builder decorateDialog(AlertDialog.Builder builder);

    public void setName(String name) {
        buyerName = name;
    }

    public void setMobile(String number) {
        phone = number;
    }

    /** The form is filled in: goes on to payment, or says that the network is missing. */
    public void onIntroFinished() {
        // Returning before savePaymentDetails means nothing is stored and no request is made while
        // offline; the subclass decides what the dialog's extra button does.
        if (!AppUtils.isOnline(this)) {
            decorateDialog(new AlertDialog.Builder(this).setMessage(R.string.payment_no_network)).show();
            return;
        }
        savePaymentDetails();
        launchPaymentPage();
    }

    protected void savePaymentDetails() {
        PaymentPreferences.saveName(buyerName, this);
        PaymentPreferences.saveNumber(phone, this);
    }

    /**
     * Asks Instamojo for a payment request; runs in the background.
     *
     * @return true when Instamojo answered with a payment page
     */
    protected boolean createInstamojoRequest(String purpose, int amount) {
        try {
            // Gson maps the JSON onto InstamojoResponse by field name, so success,
            // payment_request, id and longurl must keep those exact names.
            response = gson.fromJson(Instamojo.createPaymentRequest(purpose, amount, buyerName, phone), InstamojoResponse.class);
            // A null parse, success false or a missing payment_request each give false;
            // startPayment reads response.payment_request.id, so it needs a true result first.
            return response != null && response.success && response.payment_request != null;
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught here; they are logged and turned into false so
            // the screen can carry on.
            AnalyticsLogger.logError("BasePaymentActivity", "payment request failed", e);
            return false;
        }
    }

    /** Opens Instamojo's payment page; the result is asked for when the buyer comes back. */
    protected void startPayment(String url) {
        // The id is stored before leaving the app so that onResume, which runs when the buyer
        // returns, knows which request to check.
        pendingRequestId = response.payment_request.id;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ordinary resume, with no payment page opened, does nothing more.
        if (pendingRequestId == null) {
            return;
        }
        String status = Instamojo.getPaymentRequestStatus(pendingRequestId);
        // Cleared straight after the single status query, so a later resume neither checks nor
        // completes the same request again.
        pendingRequestId = null;
        // With the constant on the left, a null status counts as not paid and shows the toast.
        if (Instamojo.COMPLETED.equals(status)) {
            onPaymentComplete();
        } else {
            Toast.makeText(this, R.string.payment_not_completed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Leaves the purchase. */
    public void handleCompletion() {
        finish();
    }

    /** Instamojo's answer to a new payment request. */
    public static class InstamojoResponse {
        public boolean success;
        public PaymentRequest payment_request;
    }

    public static class PaymentRequest {
        public String id;
        public String longurl;
    }
}
