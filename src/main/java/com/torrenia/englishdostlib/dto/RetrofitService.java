/*
 * Declares three POST calls to the REST service. Each returns a Retrofit Call; authentication
 * yields a UserAuthenticated body, and the student calls yield no body.
 */
package com.torrenia.englishdostlib.dto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit interface for the REST service.
 */
public interface RetrofitService {
    @POST("firebase/authenticate")
    Call<UserAuthenticated> authenticateUser(@Body User user);
    @POST("firebase/student")
    Call<Void> addStudent(@Body StudentModificationBody body);
    @POST("firebase/student/remove")
    Call<Void> removeStudent(@Body StudentModificationBody body);
}
