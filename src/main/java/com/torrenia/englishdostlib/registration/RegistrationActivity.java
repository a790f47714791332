/*
 * Hosts the registration flow. onCreate builds an AuthService over the application's Retrofit
 * service and creates a RegistrationPresenter; attaching the view makes the presenter call
 * onContinue, which shows the phone fragment. When the fragment reports a Digits session, the
 * activity packs the token, the stored session user id, the number and the OAuth echo headers into
 * a User and asks the presenter to register it. Server and Firebase outcomes come back through the
 * RegistrationView methods.
 */
package com.torrenia.englishdostlib.registration;

import android.os.Bundle;

import com.torrenia.englishdostlib.R;
import com.torrenia.englishdostlib.dto.RetrofitService;
import com.torrenia.englishdostlib.dto.User;
import com.torrenia.englishdostlib.registration.PhoneRegistrationFragment.PhoneRegistrationListener;
import com.torrenia.englishdostlib.registration.auth.AuthService;
import com.torrenia.englishdostlib.registration.auth.RegistrationPresenter;
import com.torrenia.englishdostlib.registration.auth.RegistrationView;
import com.torrenia.englishdostlib.ui.BaseActivity;
import com.torrenia.englishdostlib.ui.BaseApplication;
import com.torrenia.englishdostlib.util.AppLogger;
import com.torrenia.englishdostlib.util.SessionPrefs;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.Map;

public class RegistrationActivity extends BaseActivity implements RegistrationView, PhoneRegistrationListener {
    protected RegistrationPresenter presenter;
    protected DigitsSession digitsSession;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setStatusBarColor(R.color.colorPrimaryDark_lib);

        // This requires the application object to be a BaseApplication; otherwise the cast throws.
        final RetrofitService retrofitService = ((BaseApplication) getApplicationContext()).getRetrofitService();
        AuthService authService = new AuthService(retrofitService);
        presenter = new RegistrationPresenter(this, authService);
        // attachView calls onContinue immediately, so the phone fragment is added during onCreate.
        presenter.attachView(this);
    }


    @Override
    public boolean isReady ()
    {
        return false;
    }

    @Override
    public void onIntroFinished ()
    {
    }

    @Override
    public void onContinue ()
    {
        PhoneRegistrationFragment fragment = new PhoneRegistrationFragment();
        replaceFragmentWithTransition(fragment, R.id.fl_fragmentContainer);
    }

    @Override
    public void onSessionReceived (DigitsSession session, String phoneNumber)
    {
        // The session is kept in a protected field, where subclasses can reach it after
        // registration.
        digitsSession = session;
        // The cast assumes the session token is a TwitterAuthToken. getSessionUserId creates and
        // stores a UUID the first time it is called.
        User user = new User(((TwitterAuthToken) session.getAuthToken()).token,
                SessionPrefs.getSessionUserId(this), phoneNumber, getAuthHeaders(session));
        presenter.registerUser(user);
    }

    /**
     * Builds OAuth Echo headers for verify-credentials, signed with the app's Twitter auth config
     * and the session's token. The resulting map travels inside the User sent to the server.
     */
    protected Map<String, String> getAuthHeaders (DigitsSession session)
    {
        TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
        TwitterAuthToken authToken = (TwitterAuthToken) session.getAuthToken();
        DigitsOAuthSigning authHeaders = new DigitsOAuthSigning(authConfig, authToken);
        // only header names are logged, the values carry the OAuth signature
        AppLogger.logDebug("ActivityRegistrationLib", String.format("Auth headers %s", authHeaders.getOAuthEchoHeadersForVerifyCredentials().keySet()));
        return authHeaders.getOAuthEchoHeadersForVerifyCredentials();
    }

}
