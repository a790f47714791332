/*
 * Teaches a grammar level before it is played, through a concept screen, an examples screen, a
 * practice screen and an exit screen, after which the level itself is launched. Data for these
 * screens is loaded once in the background into static lists on the host interfaces. Each list has
 * a parallel list of Native entries fetched by rowId, and the fragments read the lists directly.
 * Each fragment callback replaces the single container with the next screen. Back always returns
 * to the ladder instead of stepping through the screens.
 */
package com.torrenia.englishdost4.skills.grammar.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarConceptFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarExampleFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarRemedialExitFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarRemedialFragment;
import com.torrenia.englishdost4.skills.grammar.db.GrammarConcept;
import com.torrenia.englishdost4.skills.grammar.db.GrammarExample;
import com.torrenia.englishdost4.skills.grammar.db.GrammarExampleNative;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevelNative;
import com.torrenia.englishdost4.skills.grammar.db.GrammarNativeConcept;
import com.torrenia.englishdost4.skills.grammar.db.GrammarRemedialNativePractice;
import com.torrenia.englishdost4.skills.grammar.db.GrammarRemedialPractice;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityGrammarRemedial extends ActivityBase
  implements  GrammarConceptFragment.ConceptHost, GrammarExampleFragment.ExampleHost,
              GrammarRemedialFragment.RemedialHost, GrammarRemedialExitFragment.GrammarRemedialExitHost {

  /**
   * From the intent's "level" extra, 1 when absent; it selects every query and is passed on when
   * the level activity is launched.
   */
  private Integer levelNumber;
  private GrammarLevelNative levelData;
  /**
   * Set in the background on success and again in the result handler, so onResume stops loading
   * once any result has come back; canLeave depends on it.
   */
  private boolean dataLoaded;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_grammar_remedial);

    levelNumber = getIntent().getIntExtra("level", 1);
    dataLoaded = false;

    // A placeholder shows until the concept screen replaces it.
    replaceFragmentWithTransition(new GenericFragment(), R.id.containerFragment);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on each resume until a load has returned.
    if (!dataLoaded) {
      loadData();
    }
  }

  private void loadData() {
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
        // load a grammar level object
        levelData = GrammarLevelNative.load(getApplicationContext(), levelNumber);
        AnalyticsLogger.logDebug("ActivityGrammarRemedial", "level: " + levelData);

        // Each shared list is cleared before refilling so entries from a previous level are not
        // shown.
        GrammarConceptFragment.ConceptHost.concepts.clear();
        GrammarConceptFragment.ConceptHost.concepts.addAll(GrammarConcept.fetchRandom(getApplicationContext(), 2L, levelNumber, true));

        GrammarConceptFragment.ConceptHost.nativeConcepts.clear();
        // nativeConcepts is filled in the same order as concepts, so index i of one list matches index i
        // of the other.
        for (GrammarConcept grammarConcept : GrammarConceptFragment.ConceptHost.concepts) {
          GrammarNativeConcept grammarNativeConcept = GrammarNativeConcept.load(getApplicationContext(), grammarConcept.rowId);
          GrammarConceptFragment.ConceptHost.nativeConcepts.add(grammarNativeConcept);
        }

        AnalyticsLogger.logDebug("ActivityGrammarRemedial", "concepts: " + GrammarConceptFragment.ConceptHost.concepts);
        AnalyticsLogger.logDebug("ActivityGrammarRemedial", "hinid concepts: " + GrammarConceptFragment.ConceptHost.nativeConcepts);

        GrammarExampleFragment.ExampleHost.examples.clear();
        GrammarExampleFragment.ExampleHost.examples.addAll(GrammarExample.fetchRandom(getApplicationContext(), 4L, levelNumber, true));

        GrammarExampleFragment.ExampleHost.terms.clear();
        // terms is built in the order of examples, so index i of each list refers to the same
        // example.
        for (GrammarExample grammarExample : GrammarExampleFragment.ExampleHost.examples) {
          GrammarExampleNative nativeExample = GrammarExampleNative.load(getApplicationContext(), grammarExample.rowId);
          GrammarExampleFragment.ExampleHost.terms.add(nativeExample);
        }

        AnalyticsLogger.logDebug("ActivityGrammarRemedial", "examples: " + GrammarExampleFragment.ExampleHost.examples);
        AnalyticsLogger.logDebug("ActivityGrammarRemedial", "hindi examples: " + GrammarExampleFragment.ExampleHost.terms);

        // Both practice lists are cleared together, then nativePractices is filled in the order of
        // practices so their indexes match.
        GrammarRemedialFragment.RemedialHost.practices.clear();
        GrammarRemedialFragment.RemedialHost.nativePractices.clear();

        GrammarRemedialFragment.RemedialHost.practices.addAll(GrammarRemedialPractice.fetchRandom(getApplicationContext(), 5L, levelNumber));
        for (GrammarRemedialPractice grammarRemedialPractice : GrammarRemedialFragment.RemedialHost.practices) {
          GrammarRemedialNativePractice nativePractice = GrammarRemedialNativePractice.load(getApplicationContext(), grammarRemedialPractice.rowId);
          GrammarRemedialFragment.RemedialHost.nativePractices.add(nativePractice);
        }

        AnalyticsLogger.logDebug("ActivityGrammarRemedial", "practice: " + GrammarRemedialFragment.RemedialHost.practices);
        AnalyticsLogger.logDebug("ActivityGrammarRemedial", "hindi practice: " + GrammarRemedialFragment.RemedialHost.nativePractices);


          // Reached only after all three groups have loaded; an exception skips this and makes the
          // result false.
          dataLoaded = true;
        } catch (Exception e) {
          AnalyticsLogger.getInstance2(getApplicationContext()).reportException(e);
          AnalyticsLogger.logError("ActivityGrammarRemedial", "error fetching data", e);
          return false;
        }
        return true;
      }

      public void onLoaded(Boolean result) {
        if (quitEnabled && result) {
          // result is false if the load threw, and levelData may then be null.
          Fragment fragment = GrammarConceptFragment.newInstance(levelData.title);
          replaceFragmentWithTransition(fragment, R.id.containerFragment);

          AnalyticsLogger.getInstance2(getApplicationContext()).logScreenShown("ActivityGrammarRemedial", "RIGHT_WRONG", "FragmentGammarConcept", levelNumber);
        }

        // Set even when no fragment was shown (quitEnabled false or the load failed), so onResume
        // will not load again.
        dataLoaded = true;
      }
    });
  }

  @Override
  public String getConceptName() {
    // levelData is assigned only by the background load, so this title is available only after
    // that load has succeeded.
    return levelData.title;
  }

  /**
   * After grammar concept page is done, this will be called
   */
  @Override
  public void onConceptContinue() {
    // The example screen gets the same level title as the concept screen.
    Fragment fragment = GrammarExampleFragment.newInstance(levelData.title);

    replaceFragmentWithTransition(fragment, R.id.containerFragment);
    AnalyticsLogger.getInstance2(getApplicationContext()).logScreenShown("ActivityGrammarRemedial", "RIGHT_WRONG", "FragmentGrammarExample", levelNumber);
  }

  @Override
  public void onExamplesContinue() {
    replaceFragmentWithTransition(new GrammarRemedialFragment(), R.id.containerFragment);

    AnalyticsLogger.getInstance2(getApplicationContext()).logScreenShown("ActivityGrammarRemedial", "RIGHT_WRONG", "FragmentGrammarRemedial", levelNumber);
  }

  @Override
  public void onRemedialFinished(int score) {
    // Whatever the score, the exit screen comes next.
    replaceFragmentWithTransition(new GrammarRemedialExitFragment(), R.id.containerFragment);
  }

  /**
   * Start the grammar activity for this level
   */
  @Override
  public void onExitContinue() {
    // Launches ActivityGrammar for the same level, then finishes so these teaching screens do not
    // stay on the back stack.
    completionState = 4;
    Intent loadIntent = new Intent(this, ActivityGrammar.class);
    loadIntent.putExtra("level", levelNumber);
    startActivity(loadIntent);
    finish();
  }

  @Override
  public boolean canLeave() {
    // Leaving is allowed only after a load has returned.
    return dataLoaded;
  }

  /*
   *  when user decides to come out, back to ladder
   */
  @Override
  public void onBackPressed() {
    // CLEAR_TOP brings an existing ladder forward and closes the activities above it, instead of
    // stacking a new ladder.
    Intent levelLadderIntent = new Intent(getApplicationContext(), ActivityGrammarLadder.class);
    levelLadderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(levelLadderIntent);
    finish();
  }

  @Override
  public int getExperienceLevel() {
    // The intent's level number, the same one used for every query here.
    return levelNumber;
  }
}
