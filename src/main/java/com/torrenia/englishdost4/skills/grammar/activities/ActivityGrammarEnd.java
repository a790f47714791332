/*
 * Sets completionState to 4, records in preferences that the grammar levels are finished, and
 * returns to the grammar ladder, clearing activities above it.
 */
package com.torrenia.englishdost4.skills.grammar.activities;

import android.content.Intent;

import com.torrenia.englishdost4.common.base.activity.ActivityEndBase;
import com.torrenia.englishdost4.common.utils.AppPreferences;

public class ActivityGrammarEnd extends ActivityEndBase {

  @Override
  public void onEndContinue() {
    completionState = 4;
    AppPreferences.getPreferences(this).edit().putBoolean("GRAMMAR_LEVELS_END", true).apply();
    Intent intent = new Intent(getApplicationContext(), ActivityGrammarLadder.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }
}
