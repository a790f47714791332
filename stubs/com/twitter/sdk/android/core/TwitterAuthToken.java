// Stand-in for Twitter Kit's TwitterAuthToken (com.twitter.sdk.android.core, not served here).
package com.twitter.sdk.android.core;

public class TwitterAuthToken extends AuthToken {
    public final String token;

    /**
     * Only a token is kept here, while Twitter Kit's constructor also takes and stores a secret.
     */
    public TwitterAuthToken(String token) {
        this.token = token;
    }
}
