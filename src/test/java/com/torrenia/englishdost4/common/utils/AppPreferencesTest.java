package com.torrenia.englishdost4.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdostlib.util.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void levelCountersStartAtOneAndAdvance() {
        assertEquals(1, AppPreferences.getCurrentConversationLevel(context));
        assertEquals(2, AppPreferences.advanceConversationLevel(context));
        AppPreferences.incrementCounter(context, "CURRENT_LEVEL");
        assertEquals(2, AppPreferences.getPreferences(context).getInt("CURRENT_LEVEL", 1));
        assertEquals(0, AppPreferences.getCounter(context, "TOTAL_GRAMMAR_TIME", 0));
    }

    @Test
    public void dailyCountsEndWithToday() {
        AppPreferences.incrementDailyCounter(context, "WEEKLY_GRAMMAR_LEVELS");
        AppPreferences.incrementDailyCounter(context, "WEEKLY_GRAMMAR_LEVELS");
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 2}, AppPreferences.getDailyCounts(context, "WEEKLY_GRAMMAR_LEVELS"));
        assertArrayEquals(new int[7], AppPreferences.getDailyCounts(context, "WEEKLY_SESSIONS"));
    }

    @Test
    public void resetProgressForgetsLevelsAndSessionButKeepsLanguage() {
        SessionPrefs.savePhoneNumber(context, "9999999999");
        AppPreferences.setCounter(context, "UNLOCKED_CONVERSATION_LEVEL", 7);
        AppPreferences.getPreferences(context).edit().putBoolean("LADDER_UNLOCKED_ALL", true)
                .putString("NATIVE_LANGUAGE", "Tamil").apply();
        AppPreferences.incrementDailyCounter(context, "WEEKLY_VOCAB_LEVELS");

        AppPreferences.resetProgress(context);

        assertEquals("", AppPreferences.getPhoneNumber(context));
        assertEquals(1, AppPreferences.getCounter(context, "UNLOCKED_CONVERSATION_LEVEL"));
        assertFalse(AppPreferences.getPreferences(context).contains("LADDER_UNLOCKED_ALL"));
        assertArrayEquals(new int[7], AppPreferences.getDailyCounts(context, "WEEKLY_VOCAB_LEVELS"));
        assertEquals("Tamil", LanguageUtils.getNativeLanguage(context));
    }

    @Test
    public void characterDatabasesAreBundledOnesForEveryLanguage() {
        for (String character : new String[]{"Ram", "Deepika"}) {
            CharacterData.setCharacterName(context, character);
            for (String language : new String[]{"hindi", "Kannada", "Telugu", "Tamil", "Malayalam"}) {
                AppPreferences.getPreferences(context).edit().putString("NATIVE_LANGUAGE", language).apply();
                assertTrue(CharacterData.getDbName(context), SqliteHelperStatic.versions.containsKey(CharacterData.getDbName(context)));
            }
            assertTrue(SqliteHelperStatic.versions.containsKey(CharacterData.getGeneralDbName(context)));
            assertEquals(character, Constants.characterNames[CharacterData.getCharacterIndex(context)]);
        }
    }
}
