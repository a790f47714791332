/*
 * Saves and reads the payment form's name and phone number, plus a time-of-day value, as separate
 * keys in the app's shared preferences. Each save uses apply, so it returns before the value
 * reaches disk.
 */
package com.torrenia.englishdost4.common.payment.preferences;

import android.content.Context;

import com.torrenia.englishdost4.common.utils.AppPreferences;

/**
 * The buyer's details from the last payment form, so the next form starts filled in.
 */
public class PaymentPreferences {

    private static final String NAME = "PAYMENT_NAME";
    private static final String NUMBER = "PAYMENT_NUMBER";
    private static final String TIME_OF_DAY = "PAYMENT_TIME_OF_DAY";

    public static void saveName(String name, Context context) {
        AppPreferences.getPreferences(context).edit().putString(NAME, name).apply();
    }

    public static String getName(Context context) {
        // Returns an empty string rather than null when nothing was saved, so the result can go
        // straight into a text field.
        return AppPreferences.getPreferences(context).getString(NAME, "");
    }

    public static void saveNumber(String number, Context context) {
        AppPreferences.getPreferences(context).edit().putString(NUMBER, number).apply();
    }

    public static String getNumber(Context context) {
        return AppPreferences.getPreferences(context).getString(NUMBER, "");
    }

    public static void saveTimeOfDay(int timeOfDay, Context context) {
        AppPreferences.getPreferences(context).edit().putInt(TIME_OF_DAY, timeOfDay).apply();
    }

    public static int getTimeOfDay(Context context) {
        // -1 means no time of day was ever saved; callers need to check for it before using the
        // value.
        return AppPreferences.getPreferences(context).getInt(TIME_OF_DAY, -1);
    }
}
