/*
 * Immutable request payload for authentication that bundles a token, an identifier, a phone number
 * and a map of string auth values. Getters expose the first three, while the auth map appears only
 * in toString.
 */
package com.torrenia.englishdostlib.dto;

import java.util.Map;

/**
 * DTO model for JSON serialization.
 * Maps data to be sent as /firebase/authenticate REST payload
 */
public class User {
    private final String digitsToken;
    private final String uuid;
    private final String phoneNumber;
    /**
     * Holds the caller's map reference as given, so later changes to that map show up here.
     */
    private final Map<String, String> auth;

    public User(final String digitsToken,
                final String uuid,
                final String phoneNumber,
                final Map<String, String> auth) {
        this.digitsToken = digitsToken;
        this.uuid = uuid;
        this.phoneNumber = phoneNumber;
        this.auth = auth;
    }

    public String getDigitsToken() {
        return digitsToken;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Prints the token, phone number and auth map in plain text.
     */
    @Override
    public String toString() {
        return "User{" +
                "digitsToken='" + digitsToken + '\'' +
                ", uuid='" + uuid + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", auth=" + auth +
                '}';
    }
}
