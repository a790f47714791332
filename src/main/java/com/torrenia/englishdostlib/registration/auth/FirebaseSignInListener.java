package com.torrenia.englishdostlib.registration.auth;

import android.app.Activity;

import com.torrenia.englishdostlib.util.SessionPrefs;

/**
 * Last step of registration: the phone number is stored only after Firebase sign-in succeeds.
 */
class FirebaseSignInListener implements com.google.android.gms.e.a_2<Object> {
    private RegistrationPresenter presenter;
    private final Activity activity;
    private final String phoneNumber;

    FirebaseSignInListener (RegistrationPresenter p, String phoneNumber)
    {
        presenter = p;
        this.phoneNumber = phoneNumber;
        activity = p.getActivity();
    }

    @Override
    public void a(com.google.android.gms.e.e_2<Object> task)
    {
        if (task.a()) {
            // Saving before notifySuccess means the stored number is already there when the view
            // reacts.
            SessionPrefs.savePhoneNumber(activity, phoneNumber);
            presenter.notifySuccess();
        } else {
            presenter.notifyFailure();
        }
    }
}
