/*
 * Screen transitions the presenter drives: onContinue shows the phone form, and onIntroFinished
 * signals that registration finished.
 */
package com.torrenia.englishdostlib.registration.auth;

public interface RegistrationView
{
    void onIntroFinished ();

    void onContinue ();
}
