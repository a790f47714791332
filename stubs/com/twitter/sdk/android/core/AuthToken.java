// Stand-in for Twitter Kit's AuthToken (com.twitter.sdk.android.core, not served here).
package com.twitter.sdk.android.core;

/**
 * Empty here, while Twitter Kit's AuthToken also keeps a creation time and declares an abstract
 * isExpired check.
 */
public abstract class AuthToken {
}
