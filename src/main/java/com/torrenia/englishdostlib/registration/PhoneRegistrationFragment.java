/*
 * Collects a ten-digit phone number and starts phone verification with the Digits SDK.
 * onCreateView inflates the form and registers the fragment as both text watcher and editor-action
 * listener on the number field, so each edit updates the validation hint and the Go key starts
 * verification. Results come back through the AuthCallback methods: success hands the session to
 * the host activity, and failure restores the form. The host activity must implement
 * PhoneRegistrationListener, because success casts getActivity() to it.
 */
package com.torrenia.englishdostlib.registration;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenia.englishdostlib.R;
import com.torrenia.englishdostlib.ui.BaseFragment;
import com.torrenia.englishdostlib.util.NetworkUtils;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.AuthConfig;

public class PhoneRegistrationFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener,
        AuthCallback {
    /**
     * These views are assigned in onCreateView, and every callback below reads them, so they
     * assume the view has already been created.
     */
    EditText phoneNumberInput;
    TextView validationMessage;
    ProgressBar progressBar;
    LinearLayout registrationHolder;
    TextView authenticationStatus;

    /**
     * The hosting activity implements this to receive the verified session and phone number.
     */
    public interface PhoneRegistrationListener {
        void onSessionReceived(DigitsSession session, String phoneNumber);
    }

    public PhoneRegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_registration, container, false);
        phoneNumberInput = (EditText) view.findViewById(R.id.et_registration_number);
        phoneNumberInput.addTextChangedListener(this);
        phoneNumberInput.setOnEditorActionListener(this);
        validationMessage = (TextView) view.findViewById(R.id.tv_registration_numberValidation);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_registration);
        registrationHolder = (LinearLayout) view.findViewById(R.id.ll_registration_holder);
        authenticationStatus = (TextView) view.findViewById(R.id.tv_registration_authentication);

        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The hint shows for fewer than ten characters and hides otherwise. For example, "98765"
        // (5 characters) shows it, while "9876543210" (10) hides it, as does any longer text.
        if (s.length() < 10) {
            validationMessage.setVisibility(View.VISIBLE);
        } else {
            validationMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action is consumed, and it returns true even when nothing is sent, so the
        // keyboard action is not handled elsewhere.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                NetworkUtils.showNetworkError(getContext());
            } else {
                // Exactly ten characters are required here, so an eleven-character entry hides the
                // hint but still does not start verification.
                if (phoneNumberInput.getText().length() == 10) {
                    // The form stays hidden and the progress views stay shown until failure()
                    // reverses this.
                    registrationHolder.setVisibility(View.GONE);
                    authenticationStatus.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sendVerificationCode();
                }
            }
            return true;
        }
        return false;
    }

    private void sendVerificationCode() {
        AuthConfig authConfig = new AuthConfig.Builder()
                .withAuthCallBack(this)
                .withPhoneNumber("+91" + phoneNumberInput.getText().toString())
                .build();
        Digits.authenticate(authConfig);
    }

    @Override
    public void success(DigitsSession session, String phoneNumber) {
        Log.d("FragmentRegistration", "success: ");
        // This cast throws ClassCastException if the host activity does not implement
        // PhoneRegistrationListener.
        PhoneRegistrationListener activity = (PhoneRegistrationListener) getActivity();
        activity.onSessionReceived(session, phoneNumber);
    }

    @Override
    public void failure(DigitsException exception) {
        // A toast is shown and the form is restored, so the user can retry on this screen.
        Toast.makeText(getContext(), "Registration failed please try again", Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
        authenticationStatus.setVisibility(View.GONE);
        registrationHolder.setVisibility(View.VISIBLE);
    }
}
