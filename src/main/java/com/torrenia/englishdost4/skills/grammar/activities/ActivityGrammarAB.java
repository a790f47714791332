/*
 * Runs one grammar level inside a single activity. First a placeholder shows while a background
 * task fills the shared intro content and card list. Then come an intro, a progress header over
 * the StreakCardsFragment card game, and a result screen. The card list, intro content and
 * remedial practices live in static fields of the host interfaces, so the fragments read what this
 * activity loaded instead of getting it as arguments. When the cards end, the outcome decides
 * whether the next level is unlocked, and a Score is saved. A remedial detour hides the header,
 * shows a practice, then restarts the cards at a given index.
 */
package com.torrenia.englishdost4.skills.grammar.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.fragments.ProgressBarFragment;
import com.torrenia.englishdost4.common.fragments.QuitDialogFragment;
import com.torrenia.englishdost4.common.fragments.ShareContentFactory;
import com.torrenia.englishdost4.common.db.Score;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.grammar.event.GrammarEventState;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarCardsEndedEvent;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarIntroFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarRemedialFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarResultFragment;
import com.torrenia.englishdost4.skills.grammar.ui.StreakCardsFragment;
import com.torrenia.englishdost4.skills.grammar.ui.SwipeCardsFragment;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevel;
import com.torrenia.englishdost4.skills.grammar.db.GrammarRemedial;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.Collections;

public class ActivityGrammarAB extends BaseLearningActivity
  implements  ProgressBarFragment.ProgressBarListener, QuitDialogFragment.NavigationListener,
              StreakCardsFragment.StreakCardsHost, GrammarIntroFragment.IntroHost,
              GrammarRemedialFragment.RemedialHost, GrammarResultFragment.GrammarResultHost {

  /**
   * Replaced by a new Score in showResult, so the score queried while loading is not the one that
   * gets saved.
   */
  private Score levelScore;

  /**
   * Level number from the launching intent's "level" extra, 1 when absent; it is used for loading,
   * analytics, unlocking and relaunching.
   */
  private Integer level;

  /**
   * correctCount and wrongCount are copied from the end-of-cards event and handed to the result
   * screen; wrongCount holds the event's totalQues.
   */
  private int correctCount;
  public Fragment gameFragment;
  private Fragment headerFragment;

  private int wrongCount;
  /**
   * Becomes true only after the loaded intro has been shown, which stops onResume from loading
   * again and lets canLeave allow leaving.
   */
  private boolean dataLoaded;
  FrameLayout headerContainer;
  /**
   * Practice level stored by onShowRemedial so the background load's result handler can pass it to
   * the new remedial fragment.
   */
  int remedialLevel;
  GrammarRemedialFragment remedialFragment;
  private GrammarIntroFragment introFragment;

  {
    // Instance initializer that registers the tag under which the card game fragment is added, as
    // a one-element immutable list.
    fragmentTags = Collections.singletonList("FragmentGrammarAB");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_grammar);

    level = getIntent().getIntExtra("level", 1);
    dataLoaded = false;

    // A placeholder fills the main container until loading finishes and the intro replaces it.
    replaceFragmentWithTransition(new GenericFragment(), R.id.container_main);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loading starts from onResume, so returning to the activity tries again whenever an earlier
    // load did not get as far as showing the intro.
    if (!dataLoaded) {
      loadLevelData();
    }
  }

  private void loadLevelData() {
    new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {

      @Override
      public Object compute() {
        try {
          loadConversation(1);

          // get a grammar level for the integer level
          GrammarLevel.load(getApplicationContext(), level).copyTo(GrammarIntroFragment.IntroHost.introContent);

          // get a score from the database
          levelScore = Score.queryForId(getApplicationContext(), "GrammarLevel", level);

          AnalyticsLogger.logDebug("ActivityGrammarAB", "level: " + GrammarIntroFragment.IntroHost.introContent);

          // The shared card list is cleared first so cards from a previously played level do not
          // remain, then refilled using introContent.numQn, which is why introContent must be
          // loaded above.
          StreakCardsFragment.StreakCardsHost.cards.clear();
          StreakCardsFragment.StreakCardsHost.cards.addAll(GrammarActivityTinder.fetchRandom(getApplicationContext(), GrammarIntroFragment.IntroHost.introContent.numQn, ActivityGrammarAB.this.level, false));

          AnalyticsLogger.logDebug("ActivityGrammarAB", "tinders: " + StreakCardsFragment.StreakCardsHost.cards);
        } catch (Exception e) {
          AnalyticsLogger.getInstance2(getApplicationContext()).reportException(e);
          AnalyticsLogger.logError("ActivityGrammarAB", "error fetching data", e);
        }
        return true;
      }

      @Override
      public void onResult(Object result) {
        onLoaded((Boolean) result);
      }

      public void onLoaded(Boolean result) {
        // Only when quitEnabled holds does the intro appear and dataLoaded become true; otherwise
        // the next onResume loads again.
        if (quitEnabled) {

          showIntro();
          dataLoaded = true;
        }
      }
    });
  }

  private void showIntro() {
    introFragment =  GrammarIntroFragment.newInstance(getString(R.string.doThis_grammar));

    replaceFragmentWithTransition(introFragment, R.id.container_main, "FragmentGrammarIntro");

    AnalyticsLogger.getInstance2(getApplicationContext()).logScreenShown("ActivityGrammarAB", "RIGHT_WRONG", "FragmentGrammarIntro", level);
  }

  public void showExerciseScreens() {
    // The header is sized from the shared card list filled during loading.
    headerFragment = ProgressBarFragment.newInstance(cards.size());
    gameFragment = new StreakCardsFragment();

    replaceFragmentWithTransition(headerFragment, R.id.container_header, "HEADER");
    replaceFragmentWithTransition(gameFragment, R.id.container_main, "FragmentGrammarAB");
    AnalyticsLogger.getInstance2(getApplicationContext()).logScreenShown("ActivityGrammarAB", "RIGHT_WRONG", "FragmentGrammarAB", level);
  }

  @Override
  public void onIntroContinue() {
    showExerciseScreens();
  }

  @Override
  public void onCardsEnded(GrammarCardsEndedEvent event){
    // Both exercise fragments are removed before the result is shown; commitAllowingStateLoss lets
    // this commit go through after the activity state has been saved, where a plain commit would
    // throw.
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.remove(gameFragment);
    transaction.remove(headerFragment);
    transaction.commitAllowingStateLoss();

    correctCount = event.totalCorrect;
    wrongCount = event.totalQues;

    // Highest unlocked level from preferences, 1 if never stored, compared below with the level
    // just played.
    int currTag = AppPreferences.getPreferences(this.getApplicationContext()).getInt("CURRENT_LEVEL", 1);

    if (!event.failed) {
      completionState = 3;

      AnalyticsLogger.getInstance2(getApplicationContext()).logLevelResult("ActivityGrammarAB", "RIGHT_WRONG", "FragmentGrammarAB", level, true);

      AppPreferences.getFreeLadderLevel(this);

      // Unlocks only when the played level is at or past the stored one: with CURRENT_LEVEL 4,
      // passing level 4 saves 5 and counts a weekly level, while passing level 2 saves nothing.
      if (currTag <= level){
        AnalyticsLogger.getInstance2(getApplicationContext()).logLevelUnlocked("ActivityGrammarAB", "RIGHT_WRONG", "FragmentGrammarAB", level + 1);

        saveCurrentLevel(level + 1);
        AppPreferences.incrementDailyCounter(this, "WEEKLY_GRAMMAR_LEVELS");
        onIntroFinished();
      }
      showResult(event.totalPoints, false);
    } else {
      completionState = 2;
      AnalyticsLogger.getInstance2(getApplicationContext()).logLevelResult("ActivityGrammarAB", "RIGHT_WRONG", "FragmentGrammarAB", level, false);
      // On failure the second argument is true, which showResult turns into passed = false and
      // passes on as the back-to-chapter flag.
      showResult(event.totalPoints, true);
    }
  }


  @Override
  public void onRoundFinished(com.torrenia.englishdost4.common.events.EventGrammarProgress event){
    AnalyticsLogger.logDebug("daaata", "insideGrammar");

    Fragment frag = getSupportFragmentManager().findFragmentByTag("HEADER");

    // Only fragments that are still added get called; when the header is not attached, the card
    // fragment is asked to reset instead.
    if (frag != null && frag instanceof ProgressBarFragment && frag.isAdded()) {
      ((ProgressBarFragment)frag).updateProgress(event);
    } else {
      frag = getSupportFragmentManager().findFragmentByTag("FragmentGrammarAB");
      if (frag != null && frag instanceof StreakCardsFragment && frag.isAdded()) {
        ((StreakCardsFragment)frag).resetCardsIfAnswered();
      }
    }
  }

  @Override
  public void onCardsEnded(GrammarEventState event) {
    // An active state restarts the level by launching a new instance with the same level and
    // finishing this one; otherwise learning ends.
    if(event.active) {
      Intent launchGrammar = new Intent(getApplicationContext(), ActivityGrammarAB.class);
      launchGrammar.putExtra("level", level);
      startActivity(launchGrammar);

      this.finish();
    } else {
      onLearningEnd(1);
    }
  }

  @Override
  public void onShareResult(int score, boolean quiting) {
    if (!quiting) {
      // The share fragment is added on top instead of replacing, under the tag that
      // dismissShareDialog looks up on back.
      addFragment(ShareContentFactory.create(String.valueOf(score)), R.id.container_main, "fragment_share");
    } else {
      openDashboard();
    }
  }

  @Override
  public void onContinue() {
    Intent levelLadderIntent = new Intent(getApplicationContext(), ActivityGrammarLadder.class);
    levelLadderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(levelLadderIntent);
    finish();
  }

  /*
   * Show feedback
   */
  private void showFeedback(int code, boolean backToChapterQn) {
    // The result screen gets the counts stored in onCardsEnded, the points as code, and the
    // back-to-chapter flag.
    replaceFragmentWithTransition(GrammarResultFragment.newInstance(correctCount, wrongCount, code, backToChapterQn), R.id.container_main);
  }

  /*
   * Save the score and show the result
   */
  private void showResult(int levelPoints, boolean isLevelCompleted) {
    // The placeholder covers the main container while the score is built and saved.
    replaceFragmentWithTransition(new GenericFragment(), R.id.container_main);

    // Each result is saved as a new Score with one attempt, and points, score and highScore all
    // equal this run's points; for example, 30 points sets all three to 30.
    levelScore = new Score();
    levelScore.type = "GrammarLevel";
    levelScore.id = level;
    levelScore.passed = !isLevelCompleted;
    levelScore.points = levelPoints;
    levelScore.attempts = 1;
    levelScore.highScore = levelPoints;
    levelScore.score = levelPoints;
    levelScore.created = System.currentTimeMillis();
    levelScore.updated = System.currentTimeMillis();
    saveScore(levelScore);

    // The result screen is shown before the points are added to the user's total.
    showFeedback(levelScore.points, isLevelCompleted);
    addUserPoints(levelScore.points);
  }

  /*
   * Load the remedial practice in the background, then show it without the header
   */
  private void loadRemedial(final int practiceLevel) {
    new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {

      @Override
      public Object compute() {
        try {
          // The shared list ends up holding just the one practice loaded for this level and the
          // requested practice level.
          GrammarRemedialFragment.RemedialHost.practices.clear();
          GrammarRemedialFragment.RemedialHost.practices.add(GrammarRemedial.load(ActivityGrammarAB.this, level.intValue(), practiceLevel));
        } catch (Exception e) {
          AnalyticsLogger.getInstance2(ActivityGrammarAB.this).reportException(e);
        }
        return null;
      }

      @Override
      public void onResult(Object result) {
        super.onResult(result);
        // The header container is looked up and hidden here. onRemedialFinished shows it again, so
        // that method relies on this handler having run first.
        headerContainer = (FrameLayout) findViewById(R.id.container_header);
        headerContainer.setVisibility(View.GONE);
        remedialFragment = new GrammarRemedialFragment();
        // Uses the remedialLevel field, which onShowRemedial set to the same value as
        // practiceLevel.
        remedialFragment.setPracticeLevel(remedialLevel);
        replaceFragmentWithTransition(remedialFragment, R.id.container_main, "FragmentGrammarRemedialAB");
      }
    });
  }

  @Override
  public void onShowRemedial(int practiceLevel) {
    remedialLevel = practiceLevel;
    loadRemedial(practiceLevel);
  }

  @Override
  protected int getContainerId() {
    return R.id.container_main;
  }

  @Override
  public void onBackPressed() {
    // The card fragment's static counters are zeroed so the next card session starts at the first
    // card with no score.
    StreakCardsFragment.correctCount = 0;
    StreakCardsFragment.answeredCount = 0;
    StreakCardsFragment.cardIndex = 0;
    StreakCardsFragment.points = 0;
    // An open share fragment is removed and takes the press; only without one does back reach the
    // base handling.
    if (!dismissShareDialog()) {
      AnalyticsLogger.getInstance2(getApplicationContext()).logBackPressed("ActivityGrammarAB", "RIGHT_WRONG", "FragmentQuitDialog", level);
      super.onBackPressed();
    }
  }

  private boolean dismissShareDialog() {
    Fragment shareDialog = getSupportFragmentManager().findFragmentByTag("fragment_share");
    if (shareDialog != null) {
      getSupportFragmentManager().beginTransaction().remove(shareDialog).commit();
      return true;
    }
    return false;
  }

  @Override
  public void onQuitConfirmed() {
    AnalyticsLogger.getInstance2(getApplicationContext()).logQuit("ActivityGrammarAB", "RIGHT_WRONG", "FragmentQuitDialog", level);
    Intent levelLadderIntent = new Intent(getApplicationContext(), ActivityGrammarLadder.class);
    levelLadderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(levelLadderIntent);
    finish();
  }

  public void showPractice(int maxIndex) {
    // Same screens as showExerciseScreens, but the new card fragment starts at maxIndex instead of
    // the beginning.
    headerFragment = ProgressBarFragment.newInstance(cards.size());
    com.torrenia.englishdost4.skills.grammar.ui.StreakCardsFragment streakFragment = new com.torrenia.englishdost4.skills.grammar.ui.StreakCardsFragment();
    streakFragment.setCardIndex(maxIndex);

    replaceFragmentWithTransition(headerFragment, R.id.container_header, "HEADER");
    replaceFragmentWithTransition(streakFragment, R.id.container_main, "FragmentGrammarAB");
    AnalyticsLogger.getInstance2(getApplicationContext()).logScreenShown("ActivityGrammarAB", "RIGHT_WRONG", "FragmentGrammarAB", level);
  }

  /*
   * For integer level
   */
  @Override
  public int getExperienceLevel() {
    // Read again from the intent with the same default as level, so both give the same number.
    return getIntent().getIntExtra("level", 1);
  }

  @Override
  public Integer getIconResId() {
    return 1;
  }

  @Override
  public String getScreenTitle() {
    return "TOTAL_GRAMMAR_TIME";
  }

  @Override
  public String getScreenName() {
    return "WEEKLY_GRAMMAR_TIME";
  }

  @Override
  public boolean canLeave() {
    // Leaving is allowed only once the loaded intro has been shown.
    return dataLoaded;
  }

  @Override
  public void onResetRequested() {

  }

  @Override
  public void onQuitCancelled() {
    dismissQuitDialog();
  }

  @Override
  public void goBack() {
    // Unlike onBackPressed, the base back handling runs first, there is no share check, and the
    // counters are reset afterwards.
    super.onBackPressed();
    StreakCardsFragment.correctCount = 0;
    StreakCardsFragment.answeredCount = 0;
    StreakCardsFragment.cardIndex = 0;
    StreakCardsFragment.points = 0;
  }

  @Override
  public void onRemedialFinished(int practice) {
    // Reports RESULT_OK, restores the header hidden for the remedial screen, and resumes the cards
    // at the given index.
    setResult(RESULT_OK);
    headerContainer.setVisibility(View.VISIBLE);

    showPractice(practice);
  }

}
