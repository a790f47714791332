/*
 * Saves the chosen character's name in the app preferences and derives from it an index, an avatar
 * drawable and database file names. With nothing stored the character is Ram, and any stored name
 * other than Ram is treated as Deepika.
 */
package com.torrenia.englishdost4.common.utils;

import android.content.Context;

/**
 * The learner's character, Ram or Deepika, chosen once in the conversation tutorial. Each
 * character has its own conversation databases.
 */
public class CharacterData {

    private static final String KEY = "CHARACTER_NAME";
    private static final String RAM = "Ram";

    public static String getCharacterName(Context context) {
        return AppPreferences.getPreferences(context).getString(KEY, RAM);
    }

    public static void setCharacterName(Context context, String name) {
        AppPreferences.getPreferences(context).edit().putString(KEY, name).apply();
    }

    public static String getDisplayName(Context context) {
        return getCharacterName(context);
    }

    // Position of the character in Constants.characterNames and BadgeResources.characterAvatars.
    public static int getCharacterIndex(Context context) {
        return RAM.equals(getCharacterName(context)) ? 3 : 4;
    }

    public static int getCharacterImage(Context context) {
        // Both indexes getCharacterIndex can return, 3 and 4, have an avatar in BadgeResources, so
        // this never gets the map's missing value 0.
        return BadgeResources.characterAvatars.get(getCharacterIndex(context));
    }

    private static String getDbPrefix(Context context) {
        return RAM.equals(getCharacterName(context)) ? "englishdost_ram" : "englishdost_deepika";
    }

    // The character's conversations in the learner's native language, e.g. englishdost_ram_hindi.db.
    public static String getDbName(Context context) {
        // Every occurrence of englishdost in the language database name is replaced; a name that
        // does not contain it comes back unchanged.
        return LanguageUtils.getDatabaseName(context).replace("englishdost", getDbPrefix(context));
    }

    // The character's language-independent database, e.g. englishdost_ram.db.
    public static String getGeneralDbName(Context context) {
        return getDbPrefix(context) + ".db";
    }
}
