package com.torrenia.englishdostlib.registration.auth;

import android.app.Activity;

import com.torrenia.englishdostlib.dto.UserAuthenticated;
import com.torrenia.englishdostlib.util.AppLogger;

import e.l;

/**
 * Handles the server reply. Success moves on to Firebase sign-in, and any error or network failure
 * resets the flow.
 */
class ServerAuthCallback implements e.d_2<UserAuthenticated>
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
    public void a (e.b_2<UserAuthenticated> call, l<UserAuthenticated> response)
    {
        // A response that is not successful, such as an HTTP error status, counts as a failure
        // just like a thrown exception.
        if (response.c()) {
            AppLogger.logDebug("ServerCallback", "onResponse: " + response.d().toString());
            authService.signInWithFirebase(response.d(), activity, new FirebaseSignInListener(presenter, phoneNumber));
        } else {
            AppLogger.logDebug("ServerCallback", "onResponse: " + response.a());
            presenter.notifyFailure();
        }
    }

    @Override
    public void a (e.b_2<UserAuthenticated> call, Throwable t)
    {
        AppLogger.logDebug("ServerCallback", "onFailure: " + t.getMessage());
        presenter.notifyFailure();
    }
}
