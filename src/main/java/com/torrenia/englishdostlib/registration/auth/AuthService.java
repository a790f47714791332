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

    /**
     * Signs in with the JWT returned by the server. The listener is tied to the activity, so it is
     * dropped if the activity stops first.
     */
    public void signInWithFirebase (UserAuthenticated userAuthenticated, Activity activity,
            com.google.android.gms.e.a_2<Object> authListener)
    {
        FirebaseAuth auth = FirebaseAuth.a();
        auth.a(userAuthenticated.getJwtToken())
                .a(activity, authListener);
    }


    /**
     * Runs asynchronously. The result reaches the callback, which then chains the Firebase
     * sign-in.
     */
    public void authenticateUser (User user, e.d_2<UserAuthenticated> callback)
    {
        e.b_2<UserAuthenticated> userAuthCall = retrofitService.authenticateUser(user);
        userAuthCall.a(callback);

    }

}
