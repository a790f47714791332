/*
 * Coordinates registration between the view and AuthService. attachView shows the first screen and
 * registerUser starts the server call. ServerAuthCallback and FirebaseSignInListener later call
 * the package-private notify methods to end the flow. attachView must run before registerUser or
 * any callback, because both notify methods use the view.
 */
package com.torrenia.englishdostlib.registration.auth;

import android.app.Activity;
import android.widget.Toast;

import com.torrenia.englishdostlib.dto.User;
import com.torrenia.englishdostlib.util.AppLogger;

public class RegistrationPresenter
{
    private final Activity activity;
    private RegistrationView view;
    private final AuthService authService;

    public RegistrationPresenter (Activity activity, AuthService auth)
    {
        this.activity = activity;
        authService = auth;
    }

    public AuthService getAuthService ()
    {
        return authService;
    }

    public Activity getActivity ()
    {
        return activity;
    }

    public void attachView (RegistrationView v)
    {
        view = v;
        // Attaching shows the phone screen immediately.
        view.onContinue();
    }

    public void registerUser (User user)
    {
        AppLogger.logDebug("Presenter", "User " + user);
        // The phone number travels with the callback so it can be saved once Firebase sign-in
        // succeeds.
        authService.authenticateUser(user, new ServerAuthCallback(this, user.getPhoneNumber()));
    }

    void notifySuccess ()
    {
        view.onIntroFinished();
    }

    void notifyFailure ()
    {
        // Every failure path shows this toast and returns to the phone form for a retry.
        Toast.makeText(activity, "Authentication unsuccessful please try again", Toast.LENGTH_LONG).show();
        view.onContinue();
    }

}
