// Stand-in for Digits' DigitsOAuthSigning (com.digits.sdk.android, not served here): builds the OAuth
// echo headers that name the session's token to a server. A sign-in service is not rebuilt, so the
// headers carry no signature.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.HashMap;
import java.util.Map;

public class DigitsOAuthSigning {
    static final String VERIFY_CREDENTIALS_URL = "https://api.digits.com/1.1/sdk/account.json";
    private final TwitterAuthConfig authConfig;
    private final TwitterAuthToken authToken;

    public DigitsOAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        this.authConfig = authConfig;
        this.authToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Service-Provider", VERIFY_CREDENTIALS_URL);
        // Real Digits echo headers also carry oauth_nonce, oauth_timestamp, oauth_signature_method
        // and oauth_signature; here only the key, token and version appear.
        headers.put("X-Verify-Credentials-Authorization", "OAuth oauth_consumer_key=\"" + authConfig.getConsumerKey()
                + "\", oauth_token=\"" + authToken.token + "\", oauth_version=\"1.0\"");
        return headers;
    }
}
