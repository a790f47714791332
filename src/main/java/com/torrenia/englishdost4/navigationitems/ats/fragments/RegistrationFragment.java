/*
 * Collects the buyer's name, a 10-digit mobile number and an optional coupon, and marks each field
 * with a tick or warning icon as it is typed. It hands the values to the host activity through
 * RegistrationCallbacks. The pay button is enabled only while name and mobile are both non-empty,
 * but the full checks run in validateInput when pay or apply coupon is clicked. After a coupon
 * check the activity calls applyValidation, which refills the fields from static copies and shows
 * the new price.
 */
package com.torrenia.englishdost4.navigationitems.ats.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.KeyboardFragment;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.SimpleTextWatcher;

public class RegistrationFragment extends KeyboardFragment implements View.OnClickListener {
    Button payButton;
    View rootView;
    TextView applyCouponLabel, amountView;
    private EditText nameField, mobileField, couponField;

    private RegistrationCallbacks callbacks;
    int pendingCount = 0;
    private TextView mobileTooltip, couponTooltip;

    /**
     * These fields are static, so the last validated input outlives this fragment and is shared by
     * every instance. validateInput writes them and applyValidation reads them back.
     */
    public static String savedName, savedMobile, savedCoupon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_ats_registertion, container, false);

        setupKeyboardFocus(rootView);

        payButton = (Button) rootView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        applyCouponLabel = (TextView) rootView.findViewById(R.id.tv_applyCoupon);
        applyCouponLabel.setOnClickListener(this);

        amountView = (TextView) rootView.findViewById(R.id.amount_Ats);
        nameField = (EditText) rootView.findViewById(R.id.ed_name);
        mobileField = (EditText) rootView.findViewById(R.id.ed_number);
        couponField = (EditText) rootView.findViewById(R.id.ed_promocode);

        mobileTooltip = (TextView) rootView.findViewById(R.id.tooltip);
        couponTooltip = (TextView) rootView.findViewById(R.id.tooltippromo);

        nameField.setOnFocusChangeListener(this);
        couponField.setOnFocusChangeListener(this);
        mobileField.setOnFocusChangeListener(this);

        // callbacks is set in onAttach, which runs before onCreateView, so the host's list price
        // can be shown here.
        amountView.setText(callbacks.getAmount() + "");
        setupNameWatcher();
        setupMobileWatcher();

        return rootView;
    }

    private void setupMobileWatcher() {
        mobileField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The tooltip is hidden first so that it only stays visible in the warning branch.
                mobileTooltip.setVisibility(View.INVISIBLE);
                // Length decides the icon: 0 shows none, exactly 10 shows a tick, and anything
                // else, such as 9 or 11, shows a warning plus the tooltip.
                if (s.length() == 0) {
                    mobileField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (s.length() == 10) {
                    mobileField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
                } else {
                    mobileTooltip.setVisibility(View.VISIBLE);
                    mobileField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning, 0);
                }
                updatePayButton();
            }
        });
    }

    public void applyValidation(int payableAmount, boolean validity) {

        // The fields are restored from the statics, which validateInput set before the coupon
        // request.
        nameField.setText(savedName);
        mobileField.setText(savedMobile);
        couponField.setText(savedCoupon);

        // Name and mobile get ticks unconditionally, since they passed validateInput before any
        // coupon check.
        mobileField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
        nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);

        if (validity) {
            // Negative prices from a flat coupon display as 0. An invalid coupon leaves the amount
            // text as it was.
            amountView.setText((payableAmount < 0 ? 0 : payableAmount) + "");
            couponField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
            couponTooltip.setVisibility(View.GONE);
        } else {
            couponField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning, 0);
            couponTooltip.setVisibility(View.VISIBLE);
        }
    }

    private void setupNameWatcher() {
        nameField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    nameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_svg, 0);
                }
                updatePayButton();
            }
        });
    }

    private void updatePayButton() {
        // Enabling only needs both fields to be non-empty; length checks on the number are left to
        // validateInput.
        if (AppUtils.isTextEmpty(nameField) || AppUtils.isTextEmpty(mobileField)) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
    }

    private boolean validateInput() {
        boolean result = false;
        // Checks run in order and show one toast for the first failure: an empty name, then a
        // mobile number that is not exactly 10 characters.
        if (nameField.getText().toString().equals("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.toast_name), Toast.LENGTH_SHORT).show();
        } else if (mobileField.getText().toString().length() != 10) {
            Toast.makeText(getActivity(), getString(R.string.toast_mobile), Toast.LENGTH_SHORT).show();
        } else {
            // Copies are saved before the callbacks so that applyValidation can restore them after
            // the activity replies.
            savedCoupon = couponField.getText().toString();
            savedMobile = mobileField.getText().toString();
            savedName = nameField.getText().toString();

            callbacks.setName(nameField.getText().toString());
            callbacks.setMobile(mobileField.getText().toString());
            callbacks.setCouponCode(couponField.getText().toString());
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View p_v) {
        switch (p_v.getId()) {
            case R.id.tv_applyCoupon:
                // Both actions validate first, so the activity always has name, mobile and coupon
                // set before it acts.
                if (validateInput()) callbacks.applyCoupon();
                break;

            case R.id.btn_pay:
                if (validateInput()) callbacks.onIntroFinished();

                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement RegistrationCallbacks; otherwise attaching fails
            // with a ClassCastException.
            callbacks = (RegistrationCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    /**
     * applyCoupon and onIntroFinished are called only after validateInput succeeds, and getAmount
     * supplies the list price shown at start.
     */
    public interface RegistrationCallbacks {
        void setName(String name);

        void setMobile(String number);

        void setCouponCode(String couponText);

        void onIntroFinished();

        void applyCoupon();

        int getAmount();
    }
}
