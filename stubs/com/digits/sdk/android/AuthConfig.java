// Stand-in for Digits' AuthConfig (com.digits.sdk.android, not served here); see Digits.
package com.digits.sdk.android;

public class AuthConfig {
    final AuthCallback callback;
    final String phoneNumber;

    AuthConfig(AuthCallback callback, String phoneNumber) {
        this.callback = callback;
        this.phoneNumber = phoneNumber;
    }

    public static class Builder {
        private AuthCallback callback;
        private String phoneNumber;

        public Builder withAuthCallBack(AuthCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public AuthConfig build() {
            if (callback == null) {
                throw new IllegalArgumentException("AuthCallback must not be null");
            }
            return new AuthConfig(callback, phoneNumber);
        }
    }
}
