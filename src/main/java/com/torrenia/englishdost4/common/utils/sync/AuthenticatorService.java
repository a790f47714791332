package com.torrenia.englishdost4.common.utils.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that exposes the account authenticator to the account manager.
 */
public class AuthenticatorService extends Service {

    /**
     * Created in onCreate, so onBind relies on onCreate having run first.
     */
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
