/*
 * Wraps the two network steps of registration: posting the User to the backend through Retrofit,
 * and signing in to Firebase with the custom token the backend returns. Both calls are
 * asynchronous and report only through the callback or listener passed in. ServerAuthCallback
 * chains the second step after the first.
 */
package com.torrenia.englishdostlib.registration.auth;

import android.app.Activity;

import com.torrenia.englishdostlib.dto.RetrofitService;
import com.torrenia.englishdostlib.dto.User;
import com.torrenia.englishdostlib.dto.UserAuthenticated;
import com.google.firebase.auth.FirebaseAuth;

public class AuthService
{
    private final RetrofitService retrofitService;

    public AuthService (RetrofitService retrofitService) {this.retrofitService = retrofitService;}

    public void signInWithFirebase (UserAuthenticated userAuthenticated, Activity activity,
            com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult> authListener)
    {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Registering the listener with an activity scopes it to that activity, so it is removed
        // when the activity stops.
        auth.signInWithCustomToken(userAuthenticated.getJwtToken())
                .addOnCompleteListener(activity, authListener);
    }


    public void authenticateUser (User user, retrofit2.Callback<UserAuthenticated> callback)
    {
        retrofit2.Call<UserAuthenticated> userAuthCall = retrofitService.authenticateUser(user);
        // enqueue runs the request in the background, and on Android Retrofit delivers the
        // callback on the main thread.
        userAuthCall.enqueue(callback);

    }

}
