// Stand-in for Digits phone sign-in (com.digits.sdk.android, not served here). A sign-in service is not
// rebuilt and no SMS is sent: authenticate answers on the main thread, with a session holding a fresh
// local token for a number of the form "+" and 10 to 15 digits, and with a DigitsException otherwise.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

public class Digits {
    public static void authenticate(final AuthConfig config) {
        // Digits opens its own sign-in screens; here none appear, and the callback runs later from
        // the main looper's queue, not within this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String number = config.phoneNumber;
                if (number == null || !number.matches("\\+\\d{10,15}")) {
                    config.callback.failure(new DigitsException("Invalid phone number"));
                    return;
                }
                DigitsSession session = new DigitsSession(new TwitterAuthToken(UUID.randomUUID().toString()));
                config.callback.success(session, number);
            }
        });
    }

    /** No session is kept here (nothing asks for it), so there is none to clear. */
    public static void clearActiveSession() {
    }
}
