// Stand-in for Firebase Realtime Database's DatabaseError (not served here); see FirebaseDatabase.
// The in-process database never cancels a listener, so no error is ever made.
package com.google.firebase.database;

/**
 * Empty in this stub, unlike Firebase's, which carries a code and message.
 */
public class DatabaseError {
}
