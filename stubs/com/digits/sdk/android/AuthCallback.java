// Stand-in for Digits' AuthCallback (com.digits.sdk.android, not served here); see Digits.
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
