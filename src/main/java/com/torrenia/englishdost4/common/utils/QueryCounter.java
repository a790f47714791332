/*
 * Keeps the counter under QUERY_COUNT through AppPreferences: it reads as 1 when unset, each
 * increment adds one, and a reset stores 1 again.
 */
package com.torrenia.englishdost4.common.utils;

import android.content.Context;

/**
 * Id of the next movie-translate question; counts from 1.
 */
public class QueryCounter {

    private static final String KEY = "QUERY_COUNT";

    public static int getQueryCount(Context context) {
        return AppPreferences.getCounter(context, KEY);
    }

    public static void incrementQueryCount(Context context) {
        AppPreferences.incrementCounter(context, KEY);
    }

    public static void resetQueryCount(Context context) {
        AppPreferences.setCounter(context, KEY, 1);
    }
}
