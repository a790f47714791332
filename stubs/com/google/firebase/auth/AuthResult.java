// Stand-in for Firebase Auth's AuthResult (com.google.firebase:firebase-auth is not served here); see FirebaseAuth.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
