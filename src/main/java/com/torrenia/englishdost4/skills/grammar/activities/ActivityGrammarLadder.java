/*
 * Fills the ladder's level list from the grammar level table in the background and shows it once
 * loaded. The list is loaded for the conversation level if one is set, or else for the stored
 * CURRENT_LEVEL counter. Choosing a level hands it to LevelLauncher.
 */
package com.torrenia.englishdost4.skills.grammar.activities;

import android.os.AsyncTask;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityLadderBase;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LevelLauncher;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevelNative;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityGrammarLadder extends ActivityLadderBase {

  @Override
  protected void loadLevels() {
    new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {

      @Override
      public Object compute() {
        return fetchData();
      }

      @Override
      public void onResult(Object result) {
        onLoaded((Boolean) result);
      }

      public Boolean fetchData() {
        try {
          // Cleared before refilling so repeated loads do not duplicate levels.
          items.clear();

          loadConversation(1);

          int level =
            conversationLevel == null ? AppPreferences.getCounter(ActivityGrammarLadder.this, "CURRENT_LEVEL") : conversationLevel.level;
          items.addAll(GrammarLevelNative.loadAll(getApplicationContext(), "id", level));

          AnalyticsLogger.logDebug("ActivityGrammarLadder", "levels: " + items.size());
        } catch (Exception e) {
          AnalyticsLogger.getInstance2(getApplicationContext()).reportException(e);
          AnalyticsLogger.logError("ActivityGrammarLadder", "error fetching data", e);
        }
        // True is returned even after an exception, so the ladder is still shown with whatever
        // loaded.
        return true;
      }

      public void onLoaded(Boolean result) {
        if (quitEnabled && !shouldSkipLoading()) {
          showLadderFragment();
        }

        // Set even when the ladder is not shown, for example when quitEnabled is false.
        ladderLoaded = true;
      }
    });
  }

  @Override
  public int getThemeColor() {
    return R.color.colorYellowishRed;
  }

  @Override
  public String getLevelPreferenceKey() {
    // The same key ActivityGrammarAB reads to decide whether passing a level unlocks the next one.
    return "CURRENT_LEVEL";
  }

  @Override
  protected void onLevelSelected(Level level) {
    LevelLauncher.startLevel(this, level);
  }

  @Override
  protected String getHeading() {
    return getString(R.string.label_grammar_heading);
  }
}
