/*
 * Handles the backend's reply to the User post. A 2xx reply carries a UserAuthenticated whose JWT
 * is used for Firebase sign-in. A non-2xx code or a transport failure ends the flow as a failure
 * through the presenter. The presenter's service and activity are read once, at construction.
 */
package com.torrenia.englishdostlib.registration.auth;

import android.app.Activity;

import com.torrenia.englishdostlib.dto.UserAuthenticated;
import com.torrenia.englishdostlib.util.AppLogger;

import retrofit2.Response;

class ServerAuthCallback implements retrofit2.Callback<UserAuthenticated>
{
    private RegistrationPresenter presenter;
    private final AuthService authService;
    private final Activity activity;
    private final String phoneNumber;

    ServerAuthCallback (RegistrationPresenter presenter, String phoneNumber)
    {
        this.presenter = presenter;
        this.phoneNumber = phoneNumber;
        authService = presenter.getAuthService();
        activity = presenter.getActivity();
    }

    @Override
    public void onResponse (retrofit2.Call<UserAuthenticated> call, Response<UserAuthenticated> response)
    {
        // isSuccessful means an HTTP status from 200 to 299; body() is then used without a null
        // check.
        if (response.isSuccessful()) {
            AppLogger.logDebug("ServerCallback", "onResponse: " + response.body().toString());
            // The phone number is passed on so it is stored only if Firebase sign-in also
            // succeeds.
            authService.signInWithFirebase(response.body(), activity, new FirebaseSignInListener(presenter, phoneNumber));
        } else {
            // For a non-2xx response only the status code is logged (for example 401), and the
            // user returns to the form.
            AppLogger.logDebug("ServerCallback", "onResponse: " + response.code());
            presenter.notifyFailure();
        }
    }

    @Override
    public void onFailure (retrofit2.Call<UserAuthenticated> call, Throwable t)
    {
        AppLogger.logDebug("ServerCallback", "onFailure: " + t.getMessage());
        presenter.notifyFailure();
    }
}
