/*
 * Walks a new user through the grammar introduction: an intro screen, then a tip screen paired
 * with a showcase overlay, then a closing screen that starts the first level. The callbacks from
 * the three fragments drive each step in turn. The current level's data is loaded in the
 * background only to supply the title text. Until that load finishes, or if it fails, the title is
 * empty.
 */
package com.torrenia.englishdost4.skills.grammar.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.fragment.CustomViewFragment;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LevelLauncher;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarNuxEndFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarNuxFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarNuxIntroFragment;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevelNative;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityGrammarNUX extends ActivityBase
  implements GrammarNuxFragment.GrammarNuxHost, GrammarNuxEndFragment.GrammarNuxEndHost,
             GrammarNuxIntroFragment.GrammarNuxIntroHost {
  private GrammarNuxFragment tipFragment;

  private CustomViewFragment showcaseFragment;
  private GrammarLevelNative levelData;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_nux);
    loadLevel();

    replaceFragmentWithTransition(new GrammarNuxIntroFragment(), R.id.container_main);
  }

  @Override
  public void onIntroFinished() {
    // The showcase goes in its own container and is given to the tip fragment as its helper, so
    // both screens are shown together.
    showcaseFragment = new CustomViewFragment();
    tipFragment = new GrammarNuxFragment();
    tipFragment.setHelper(showcaseFragment);
    replaceFragmentWithTransition(showcaseFragment, R.id.container_showcase);
    replaceFragmentWithTransition(tipFragment, R.id.container_main);
  }

  @Override
  public void onNoAnswer() {
    // Answering no removes only the overlay; the tip screen stays.
    removeFragment(showcaseFragment);
  }

  @Override
  public void onBeginClicked() {
    // The tip fragment is removed explicitly before the closing screen replaces the main
    // container.
    removeFragment(tipFragment);
    replaceFragmentWithTransition(new GrammarNuxEndFragment(), R.id.container_main);
  }

  /**
   * End of nux
   */
  @Override
  public void onNuxEndContinue() {
    // Sets completionState to 4, as the other finishing paths here do, before starting the first
    // level and closing this screen.
    completionState = 4;

    AnalyticsLogger.getInstance2(getApplicationContext()).logNuxCompleted("ActivityGrammarNUX", "RIGHT_WRONG");
    LevelLauncher.startFirstLevel(this);
    finish();
  }

  @Override
  public String getTitleText() {
    // levelData is written by the background task, so it is null until that task finishes or if it
    // threw.
    return levelData != null ? levelData.title : "";
  }

  private void loadLevel() {
    // The job has no result handler; its only effect is setting levelData.
    new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {

      @Override
      public Object compute() {
        return fetchData();
      }

      public Boolean fetchData() {
        try {
          // load a grammar level object
          SharedPreferences prefs = AppPreferences.getPreferences(getApplicationContext());
          // The stored CURRENT_LEVEL, 1 if never set, selects which level's data is loaded.
          int grammarLevel = prefs.getInt("CURRENT_LEVEL", 1);

          levelData = GrammarLevelNative.load(getApplicationContext(), grammarLevel);

          AnalyticsLogger.logDebug("ActivityGrammarNUX", "level: " + levelData);
        } catch (Exception e) {
          AnalyticsLogger.getInstance2(getApplicationContext()).reportException(e);
          AnalyticsLogger.logError("ActivityGrammarNUX", "error fetching data", e);
        }
        return true;
      }
    });
  }
}
