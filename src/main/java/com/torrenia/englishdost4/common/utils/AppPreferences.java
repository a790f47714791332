/*
 * Wraps the shared preferences from SessionPrefs with typed getters and setters for fixed keys.
 * Integer counters read as 1 when unset and are increased by a read followed by a write. Daily
 * counts are kept per key as one string: a day number, then seven comma-separated counts.
 * getDailyCounts shifts these so that days older than the window drop out. getRandomness draws an
 * A/B group once per key and keeps it, and resetProgress removes all progress keys, by prefix or
 * by exact name, in one edit.
 */
package com.torrenia.englishdost4.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrenia.englishdostlib.util.SessionPrefs;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * The app's preferences: the lib's session preferences (same store) plus level counters, daily
 * counts, unlock state and flags.
 */
public class AppPreferences extends SessionPrefs {

    private static final int DAYS = 7;
    /**
     * Milliseconds in one day; today divides the local time by this to get a day number.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final List<String> PROGRESS_KEYS = Arrays.asList("FREE_LADDER_LEVEL", "LADDER_UNLOCKED_ALL",
            "UNLOCK_STRATEGY", "UNLOCK_STRATEGY_TYPE", "SHORT_STORY_CUR_EPISODE", "PERIODIC_TEST_GRAMMAR_LEVEL",
            "POINTS", "MILESTONE_START_TIME");
    /**
     * Every key that starts with one of these prefixes counts as progress and is removed by
     * resetProgress, including keys not named anywhere in this class.
     */
    private static final List<String> PROGRESS_PREFIXES = Arrays.asList("CURRENT_", "UNLOCKED_", "WEEKLY_", "TOTAL_");

    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    // Level counters hold the next level to play, so they start at 1.
    public static int getCounter(Context context, String key) {
        return getCounter(context, key, 1);
    }

    public static int getCounter(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setCounter(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * An unset counter reads as 1, so the first increment stores and returns 2.
     */
    public static int incrementCounter(Context context, String key) {
        int value = getCounter(context, key) + 1;
        setCounter(context, key, value);
        return value;
    }

    public static void incrementDailyCounter(Context context, String key) {
        incrementDailyCounter(context, key, 1);
    }

    public static void incrementDailyCounter(Context context, String key, int amount) {
        // counts is already shifted to today, so adding to the last slot counts toward today even
        // when the stored string was written days ago.
        int[] counts = getDailyCounts(context, key);
        counts[DAYS - 1] += amount;
        // Stored as day:c0,...,c6; for example 19800:0,0,1,0,2,0,5 means day 19800 has a count of
        // 5.
        StringBuilder value = new StringBuilder().append(today()).append(':');
        for (int i = 0; i < DAYS; i++) {
            value.append(i == 0 ? "" : ",").append(counts[i]);
        }
        getPreferences(context).edit().putString(key, value.toString()).apply();
    }

    /**
     * The counts of the last seven days, oldest first; the last entry is today.
     */
    public static int[] getDailyCounts(Context context, String key) {
        int[] counts = new int[DAYS];
        String stored = getPreferences(context).getString(key, null);
        if (stored != null) {
            String[] parts = stored.split(":");
            // Days since the string was written; a string written two days ago gives a shift of 2.
            long shift = today() - Long.parseLong(parts[0]);
            String[] values = parts[1].split(",");
            for (int i = 0; i < DAYS; i++) {
                // Slot i of today's window is slot i+shift of the stored one. With shift 2,
                // counts[0..4] take stored[2..6] and the last two stay 0. A shift of 7 or more
                // leaves every slot 0, and a negative shift is kept by this check from reading
                // below index 0.
                long from = i + shift;
                if (from >= 0 && from < DAYS) counts[i] = Integer.parseInt(values[(int) from]);
            }
        }
        return counts;
    }

    private static long today() {
        long now = TimeUtils.getInstance().currentTime();
        // Adding the default time zone's offset makes the day change at local midnight instead of
        // UTC midnight.
        return (now + TimeZone.getDefault().getOffset(now)) / DAY_MS;
    }

    public static int getCurrentConversationLevel(Context context) {
        return getCounter(context, "CURRENT_CONVERSATION_LEVEL");
    }

    public static int advanceConversationLevel(Context context) {
        return incrementCounter(context, "CURRENT_CONVERSATION_LEVEL");
    }

    public static int advanceEpisode(Context context) {
        return incrementCounter(context, "CURRENT_EPISODE");
    }

    public static int getUnlockedConversationCondition(Context context) {
        return getCounter(context, "UNLOCKED_CONVERSATION_CONDITION");
    }

    public static int getUnlockStrategy(Context context) {
        return getPreferences(context).getInt("UNLOCK_STRATEGY", 1);
    }

    public static int getConversationUnlockStrategy(Context context) {
        return getUnlockStrategy(context);
    }

    public static int getFreeLadderLevel(Context context) {
        return getPreferences(context).getInt("FREE_LADDER_LEVEL", 25);
    }

    public static int getSessionNumber(Context context) {
        return getPreferences(context).getInt("SESSION_NUMBER", 1);
    }

    public static void setMilestoneStartTime(long startTime, Context context) {
        getPreferences(context).edit().putLong("MILESTONE_START_TIME", startTime).apply();
    }

    public static long getMilestoneElapsedSeconds(Context context) {
        long start = getPreferences(context).getLong("MILESTONE_START_TIME", -1);
        // -1 means no milestone was started and gives 0; otherwise the elapsed milliseconds are
        // cut down to whole seconds.
        return start == -1 ? 0 : (TimeUtils.getInstance().currentTime() - start) / 1000;
    }

    public static String getUsername(Context context) {
        return getPreferences(context).getString("USER_NAME", "");
    }

    public static String getUserName(Context context) {
        return getUsername(context);
    }

    public static String getFirebaseUsername(Context context) {
        return getUsername(context);
    }

    public static void setUsername(String name, Context context) {
        getPreferences(context).edit().putString("USER_NAME", name).apply();
    }

    public static void setNewOnboardFlow(boolean newFlow, Context context) {
        getPreferences(context).edit().putBoolean("NEW_ONBOARD_FLOW", newFlow).apply();
    }

    public static void markConversationNuxComplete(Context context) {
        getPreferences(context).edit().putBoolean("CONVERSATION_NUX_COMPLETE", true).apply();
    }

    public static void markGrammarFirstOpenDone(Context context) {
        getPreferences(context).edit().putBoolean("GRAMMAR_NUX_DONE", true).apply();
    }

    public static void unlockConversationSpeak(Context context) {
        getPreferences(context).edit().putBoolean("CONVERSATION_SPEAK_UNLOCKED", true).apply();
    }

    public static boolean isConversationSpeakUnlocked(Context context) {
        return getPreferences(context).getBoolean("CONVERSATION_SPEAK_UNLOCKED", false);
    }

    /**
     * A/B group of the read-or-speak button: 0 or 1, drawn once and kept.
     */
    public static int getRandomnessReadSpeak(Context context) {
        return getRandomness(context, "RANDOMNESS_READ_SPEAK");
    }

    static int getRandomness(Context context, String key) {
        SharedPreferences prefs = getPreferences(context);
        // contains is checked instead of the value because 0 is a valid group and cannot mark a
        // missing entry.
        if (!prefs.contains(key)) {
            prefs.edit().putInt(key, new Random().nextInt(2)).apply();
        }
        // apply updates the in-memory preferences at once, so this read returns the value just
        // drawn.
        return prefs.getInt(key, 0);
    }

    /**
     * Forgets the session and the progress kept on this device (levels, unlocks, counts).
     */
    public static void resetProgress(Context context) {
        clearSession(context);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Removals wait in the editor until apply, so the key set being looped over stays the same
        // during the loop.
        for (String key : getPreferences(context).getAll().keySet()) {
            for (String prefix : PROGRESS_PREFIXES) {
                if (key.startsWith(prefix)) editor.remove(key);
            }
        }
        // Progress keys without one of the prefixes are removed by exact name.
        for (String key : PROGRESS_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
