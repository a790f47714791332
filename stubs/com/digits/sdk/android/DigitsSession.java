// Stand-in for Digits' DigitsSession (com.digits.sdk.android, not served here); see Digits.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.AuthToken;

public class DigitsSession {
    private final AuthToken authToken;
    private final String phoneNumber;

    DigitsSession(AuthToken authToken, String phoneNumber) {
        this.authToken = authToken;
        this.phoneNumber = phoneNumber;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
