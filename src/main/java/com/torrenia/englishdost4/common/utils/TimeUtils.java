package com.torrenia.englishdost4.common.utils;

/**
 * The clock the app reads dates from.
 */
public class TimeUtils {

    private static final TimeUtils instance = new TimeUtils();

    public static TimeUtils getInstance() {
        return instance;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }
}
