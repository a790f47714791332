/*
 * There is no setter or constructor, so jwtToken stays null unless the private field is set
 * directly.
 */
package com.torrenia.englishdostlib.dto;

/**
 * Reply of POST firebase/authenticate: the custom token that signs the user in to Firebase.
 */
public class UserAuthenticated {

    private String jwtToken;

    public String getJwtToken() {
        return jwtToken;
    }
}
