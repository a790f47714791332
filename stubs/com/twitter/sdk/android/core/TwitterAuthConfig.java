// Stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android.core, not served here).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;

    /**
     * Takes any key, even null, while Twitter Kit's constructor also takes a consumer secret and
     * throws IllegalArgumentException on a null key or secret.
     */
    public TwitterAuthConfig(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
