/*
 * Runs the flow for buying ladder levels. It picks a starting screen, collects buyer details
 * through RegistrationFragment, validates coupons over HTTP, starts a payment for the remaining
 * amount and records the unlocked levels in AppPreferences. amount holds the list price and
 * payableAmount the price after any coupon; showRegistration sets both. A finished payment, or a
 * price brought to zero or below, ends in unlockLevels, which always shows SuccessFragment.
 */
package com.torrenia.englishdost4.navigationitems.ats;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.dto.CouponData;
import com.torrenia.englishdost4.common.dto.CouponResponse;
import com.torrenia.englishdost4.common.payment.BasePaymentActivity;
import com.torrenia.englishdost4.common.screens.AtsIntroFragment;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.HttpUtils;
import com.torrenia.englishdost4.navigationitems.ats.fragments.AllUnlockedFragment;
import com.torrenia.englishdost4.navigationitems.ats.fragments.RegistrationFragment;
import com.torrenia.englishdost4.navigationitems.ats.fragments.SuccessFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityAts extends BasePaymentActivity implements AtsIntroFragment.Callbacks, RegistrationFragment.RegistrationCallbacks, SuccessFragment.SuccessCallbacks {

    private String couponCode;
    public int amount;
    private RegistrationFragment registrationFragment;
    /**
     * This is the price still to be paid. A type 3 coupon can push it below zero, which
     * launchPaymentPage treats as free.
     */
    int payableAmount;

    private BackgroundTask loadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ats);

        Bundle bundle = getIntent().getExtras();
        // The extras choose the first screen. ALL_UNLOCKED wins; otherwise a non-zero KEY_AMOUNT
        // opens registration directly; otherwise the intro screen is shown.
        if (bundle != null && bundle.getBoolean("ALL_UNLOCKED")) {
            replaceFragmentWithTransition(new AllUnlockedFragment(), R.id.container_main);
        } else if (bundle != null && bundle.getInt("KEY_AMOUNT", 0) != 0) {
            showRegistration(bundle.getInt("KEY_AMOUNT", 0));
        } else {
            replaceFragmentWithTransition(new AtsIntroFragment(), R.id.container_main);
        }
    }

    public void showRegistration(int amount) {
        this.amount = amount;
        this.payableAmount = amount;
        registrationFragment = new RegistrationFragment();
        replaceFragmentWithTransition(registrationFragment, R.id.container_main);
    }

    @Override
    protected void launchPaymentPage() {
        // A coupon that covered the full price skips payment and unlocks straight away.
        if (payableAmount <= 0) {
            unlockLevels();
        } else {
            // The loader overlay is tagged so that onResult can remove it whether or not the
            // payment request succeeded.
            addFragment(GenericFragment.newInstance(true), R.id.container_main, "FragmentLoader");
            loadTask = new BackgroundTask(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job<Boolean>() {

                @Override
                public Boolean compute() {
                    return createInstamojoRequest("Buy levels", payableAmount);
                }

                @Override
                public void onResult(Boolean result) {
                    AnalyticsLogger.logMessage("ActivityAts", "runOnUI: ");
                    if (result) {
                        // A payment page opens only when the request succeeded and returned a
                        // non-empty long URL; otherwise the loader just disappears.
                        String url = response.payment_request.longurl;
                        if (url != null && !url.equals("")) {
                            startPayment(url);
                        }
                    }
                    removeFragmentByTag("FragmentLoader");
                }
            });
        }
    }

    private void unlockLevels() {
        int levelUp = -1;
        // The tier is chosen from the list price, not from payableAmount. A price of 100 grants 10
        // levels, and anything else, such as 500, unlocks everything.
        if (amount == 100) {
            levelUp = 10;
        }
        grantLevels(levelUp);
    }

    // -1 unlocks the whole ladder, any other value adds that many free levels
    private void grantLevels(int levels) {
        if (levels == -1) {
            AppPreferences.getPreferences(this).edit().putBoolean("LADDER_UNLOCKED_ALL", true).apply();
        } else {
            // Free levels start from 25 when none were stored, so a first grant of 10 stores 35.
            int levelsBefore = AppPreferences.getPreferences(this).getInt("FREE_LADDER_LEVEL", 25);
            AppPreferences.getPreferences(this).edit().putInt("FREE_LADDER_LEVEL", levelsBefore + levels).apply();
        }
        replaceFragmentWithTransition(SuccessFragment.newInstance(levels), R.id.container_main);
    }

    @Override
    protected android.support.v7.app.AlertDialog.Builder decorateDialog(android.support.v7.app.AlertDialog.Builder builder) {
        builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry goes back through onIntroFinished, the same path the pay button uses.
                onIntroFinished();
            }
        });
        return builder;
    }

    @Override
    protected void onPaymentComplete() {
        unlockLevels();
    }

    @Override
    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    @Override
    public int getAmount() {
        return amount;
    }

    @Override
    public void applyCoupon() {
        // Empty or null codes are ignored, and the price stays as it is.
        if (couponCode == null || couponCode.equals("")) return;
        addFragment(GenericFragment.newInstance(true), R.id.container_main, "FragmentLoader");
        new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job<Void>() {
            private CouponResponse couponResponse;

            @Override
            public Void compute() {
                // buyerName, phone and gson are inherited. The coupon code is the one
                // RegistrationFragment passed in through setCouponCode.
                String couponData = gson.toJson(new CouponData(buyerName, phone, couponCode));
                try {
                    // The validation endpoint can be overridden by the coupon.validate.url system
                    // property. Any failure is only logged, which leaves couponResponse null, so
                    // onResult treats the coupon as invalid.
                    String response = HttpUtils.postJson(System.getProperty("coupon.validate.url", "http://127.0.0.1:8766/app/api/coupons/validate"), couponData);
                    couponResponse = gson.fromJson(response, CouponResponse.class);
                } catch (Exception e) {
                    AnalyticsLogger.logError("ActivityAts", "failed to validate coupon", e);
                }
                return null;
            }

            @Override
            public void onResult(Void result) {
                if (couponResponse != null && couponResponse.valid != null && couponResponse.valid) {

                    // Type 1 grants value free levels and finishes without any payment.
                    if (couponResponse.type == 1) { // Free level
                        grantLevels(couponResponse.value);
                        removeFragmentByTag("FragmentLoader");

                    } else {
                        if (couponResponse.type == 2) { //Percentage
                            // Integer arithmetic: with amount 500 and value 20, 500 / 100 is 5,
                            // times 20 is 100, leaving 400.
                            payableAmount = amount - ((amount / 100) * couponResponse.value);
                        } else if (couponResponse.type == 3) {
                            // Type 3 subtracts a flat value. Any other type leaves payableAmount
                            // unchanged but still reports the coupon as applied.
                            payableAmount = amount - couponResponse.value;
                        }

                        registrationFragment.applyValidation(payableAmount, true); //Discount applied
                        removeFragmentByTag("FragmentLoader");
                    }
                } else {
                    // An invalid coupon shows the full list price, while payableAmount keeps
                    // whatever an earlier coupon set.
                    registrationFragment.applyValidation(amount, false);//Invalid

                    removeFragmentByTag("FragmentLoader");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only the payment request task is kept and cancelled; the coupon task is not tracked.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onLadderSelected() {
        // completionState and handleCompletion come from BasePaymentActivity.
        completionState = 1;
        handleCompletion();
    }

    @Override
    public void onTenLevelsSelected() {
        // Ten levels are priced at 100, which matches the check in unlockLevels.
        showRegistration(100);
    }

    @Override
    public void onAllLevelsSelected() {
        showRegistration(500);
    }

    @Override
    public void onDone() {
        completionState = 4;
    }
}
