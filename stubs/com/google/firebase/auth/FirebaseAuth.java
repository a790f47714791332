// Stand-in for Firebase Auth (com.google.firebase:firebase-auth is not served here). A sign-in service is
// not rebuilt: signInWithCustomToken succeeds for any non-empty token and keeps that user signed in for
// this process (uid from the token's "uid" claim when it is a JWT, else the token itself); signOut
// forgets the user.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        final FirebaseUser user = new FirebaseUser(uidOf(token), token);
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static String uidOf(String token) {
        String[] parts = token.split("\\.");
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"))
                    .getAsJsonObject();
            return claims.get("uid").getAsString();
        } catch (Exception notJwt) {
            return token;
        }
    }
}
