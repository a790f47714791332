// Stand-in for Digits' DigitsSession (com.digits.sdk.android, not served here); see Digits.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.AuthToken;

public class DigitsSession {
    private final AuthToken authToken;

    DigitsSession(AuthToken authToken) {
        this.authToken = authToken;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }
}
