/*
 * Answers level questions from one stored number, UNLOCKED_CONVERSATION_LEVEL, which is 1 when
 * unset. Every level at or below it is unlocked and only that exact level is current: with 3
 * stored, levels 1–3 are unlocked and 3 is current.
 */
package com.torrenia.englishdost4.common.utils.sync;

import android.content.Context;

import com.torrenia.englishdost4.common.utils.AppPreferences;

public class ConversationLevels {
    public static boolean isLevelUnlocked(Context context, int level) {
        return AppPreferences.getPreferences(context).getInt("UNLOCKED_CONVERSATION_LEVEL", 1) >= level;
    }

    public static boolean isLevelCurrent(Context context, int level) {
        return level == AppPreferences.getPreferences(context).getInt("UNLOCKED_CONVERSATION_LEVEL", 1);
    }
}
