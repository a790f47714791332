// Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android.core, not served here). No Twitter app
// is registered on this machine, so its auth config carries an empty consumer key.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore(new TwitterAuthConfig(""));
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * Always returns the instance here, while Twitter Kit's throws until Twitter is initialized.
     */
    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
