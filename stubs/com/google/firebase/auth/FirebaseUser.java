// Stand-in for Firebase Auth's FirebaseUser (not served here); see FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String token;

    FirebaseUser(String token) {
        this.token = token;
    }

    /** Hands back the custom token this user signed in with; there is no token server here. */
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(token));
    }
}
