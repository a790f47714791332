// Stand-in for Digits phone sign-in (com.digits.sdk.android, not served here). A sign-in service is not
// rebuilt and no SMS is sent: authenticate answers on the main thread, with a session holding a fresh
// local token pair for a number of the form "+" and 10 to 15 digits, and with a DigitsException otherwise.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

public class Digits {
    private static DigitsSession activeSession;

    public static void authenticate(final AuthConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String number = config.phoneNumber;
                if (number == null || !number.matches("\\+\\d{10,15}")) {
                    config.callback.failure(new DigitsException("Invalid phone number"));
                    return;
                }
                DigitsSession session = new DigitsSession(new TwitterAuthToken(
                        UUID.randomUUID().toString(), UUID.randomUUID().toString()));
                activeSession = session;
                config.callback.success(session, number);
            }
        });
    }

    public static void clearActiveSession() {
        activeSession = null;
    }
}
