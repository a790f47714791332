/*
 * Closes the conversation series: on continue it sets completion state 4, saves a
 * CONVERSATION_LEVELS_END flag in preferences, and returns to the conversation ladder, clearing
 * the activities above it.
 */
package com.torrenia.englishdost4.games.conversation.activities;

import android.content.Intent;

import com.torrenia.englishdost4.common.base.activity.ActivityEndBase;
import com.torrenia.englishdost4.common.utils.AppPreferences;

public class ActivityConversationEnd extends ActivityEndBase {

    @Override
    public void onEndContinue() {
        completionState = 4;
        AppPreferences.getPreferences(this).edit().putBoolean("CONVERSATION_LEVELS_END", true).apply();
        Intent intent = new Intent(getApplicationContext(), ActivityConversationLadder.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
