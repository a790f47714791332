/*
 * Receives the result of the Firebase custom-token sign-in, which is the last step of
 * registration. It stores the phone number on success, then tells the presenter whether the whole
 * flow succeeded or failed.
 */
package com.torrenia.englishdostlib.registration.auth;

import android.app.Activity;

import com.torrenia.englishdostlib.util.SessionPrefs;

class FirebaseSignInListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult> {
    private RegistrationPresenter presenter;
    private final Activity activity;
    private final String phoneNumber;

    FirebaseSignInListener (RegistrationPresenter p, String phoneNumber)
    {
        presenter = p;
        this.phoneNumber = phoneNumber;
        // The activity is taken from the presenter at construction and later serves as the Context
        // for saving preferences.
        activity = p.getActivity();
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task)
    {
        if (task.isSuccessful()) {
            // The number is saved only after Firebase sign-in succeeds, and before the view is
            // told the flow has finished.
            SessionPrefs.savePhoneNumber(activity, phoneNumber);
            presenter.notifySuccess();
        } else {
            presenter.notifyFailure();
        }
    }
}
