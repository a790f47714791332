/*
 * Reads and writes session values in the app's default SharedPreferences. These are a session user
 * id, created as a random UUID on first read, and the verified phone number. Writes use apply(),
 * which saves asynchronously but makes the value visible to later reads at once. The key strings
 * are repeated in several methods, and clearSession removes them along with one more key.
 */
package com.torrenia.englishdostlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class SessionPrefs {

    public static String getSessionUserId (Context c)
    {
        final String SESSION_ID = "SESSION_USER_ID";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // The empty default stands for "no id stored yet", because it is what getString returns
        // when the key is absent.
        String userId = prefs.getString(SESSION_ID, "");
        if (userId.equals("")) { //no stored id yet so generate userId
            userId = generateUserId();
            PreferenceManager.getDefaultSharedPreferences(c).edit().putString(SESSION_ID, userId).apply();
        }
        return userId;
    }

    private static String generateUserId ()
    {
        return UUID.randomUUID().toString();
    }

    public static String getPhoneNumber (Context c){
        // This returns an empty string until a number has been saved.
        return PreferenceManager.getDefaultSharedPreferences(c).getString("phone number", "");
    }

    public static void savePhoneNumber(Context c, String phoneNumber) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("phone number",
                phoneNumber).apply();
    }

    public static SharedPreferences getPrefs(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static void saveSessionUserId(Context context, String userId) {
        final String SESSION_ID = "SESSION_USER_ID";
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SESSION_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        // This behaves like getSessionUserId, so it also generates and stores an id on first call.
        return getSessionUserId(context);
    }

    public static void saveUuid(Context context, String uuid) {
        // Stores the given value under the session user id key, replacing any generated UUID.
        saveSessionUserId(context, uuid);
    }

    protected static void clearSession(Context context) {
        // Once the id is removed, the next getSessionUserId call generates and stores a new UUID.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("SESSION_USER_ID")
                .remove("phone number")
                .remove("SESSION_NUMBER").apply();
    }

}
