/*
 * Base activity that tracks app sessions and per-screen "Experience" analytics events, and wraps
 * fragment transactions. A static count of resumed activities drops on each pause. When it reaches
 * zero, a 15-second timer is armed, and if no activity has resumed by then, the session is marked
 * ended in preferences and a SessionEnd event is logged, so the next resume starts a new numbered
 * session. Each pause, and each setCompletion call, logs an Experience event carrying the screen's
 * completion state, points, score and an action history built by recordHistory and recordAction.
 * Most fragment helpers retry with commitAllowingStateLoss when commit throws
 * IllegalStateException.
 */
package com.torrenia.englishdostlib.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Window;
import android.view.WindowManager;

import com.torrenia.englishdostlib.util.AppLogger;
import com.torrenia.englishdostlib.util.SessionPrefs;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for activities. Logs experience and session events and offers fragment transaction helpers.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseFragment.ReadyCheck {

  static {
    // Runs once when the class loads, so every subclass can use vector drawables from resources
    // through AppCompat.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Shared by all activities: onResume adds one and onPause subtracts one, so a value of zero or
   * less means no activity is in the foreground.
   */
  protected static int activeSessions;

  /**
   * The one pending session-end timer for the whole app; startSessionTimer replaces it under the
   * class lock.
   */
  protected static Timer sessionTimer;

  public boolean resumed = true;
  /**
   * Logged as the final action by logExperience; resetHistoryState sets it back to -1 and
   * onBackPressed sets it to 0.
   */
  public int lastActionId = -1;
  /** The dashboard tab to show when the user goes home from this screen. */
  public int selectedNavItem = -1;
  /**
   * updateEngagement lowers the application's engagement for 0 or 1 and raises it for 2 to 4. It
   * returns to 1 after setCompletion and on back press.
   */
  public int completionState = 1;
  public int points;
  public int score;
  /**
   * Entries from recordHistory are separated by ';', and each action id from recordAction is
   * followed by ','.
   */
  private StringBuffer actionHistory = new StringBuffer("");

  @Override public void onPause() {
    super.onPause();
    resumed = false;
    activeSessions --;
    logExperience();
    // The count was lowered just above, so the last activity to pause sees zero and arms the
    // session-end timer.
    if (activeSessions <= 0) {
      AppLogger.logDebug("ActivityBase", "session end: " + getClass().getSimpleName());
      startSessionTimer();
    }
  }

  /**
   * Set by markStartTime on every resume and after setCompletion; logged as the Experience start
   * time.
   */
  protected long startTime;

  /**
   * Ends the session after 15 seconds unless another activity resumes in the meantime.
   */
  protected void startSessionTimer() {
    // Cancelling any earlier timer restarts the 15-second window rather than stacking a second end
    // event.
    synchronized (BaseActivity.class) {
      if (sessionTimer != null) {
        sessionTimer.cancel();
      }
      sessionTimer = new Timer("SessionLogger");
      // The application must be a BaseApplication or this cast throws.
      SessionEndTask endTask = new SessionEndTask((BaseApplication) getApplicationContext());
      sessionTimer.schedule(endTask, 15000);
    }
  }

  public static class SessionEndTask extends TimerTask {

    protected final BaseApplication host;

    public SessionEndTask(BaseApplication host) {
      this.host = host;
    }

    @Override public void run() {
      // Checked again when the timer fires, because onResume does not cancel the timer; if any
      // activity resumed within the 15 seconds, the count is above zero and nothing is logged.
      if (activeSessions <= 0) {
        SharedPreferences prefs = SessionPrefs.getPrefs(host);

        // Setting this flag makes the next onResume count a new session.
        prefs.edit().putBoolean("SESSION_ENDED", true).apply();
        host.engagementState = 0;

        Bundle endSession = new Bundle();
        endSession.putString("name", "SessionEnd");
        endSession.putString("UserID", SessionPrefs.getSessionUserId(host));
        endSession.putInt("UserSessionNumber", prefs.getInt("SESSION_NUMBER", 1));
        endSession.putLong("SessionStartTime", host.sessionStartTime);
        long now = System.currentTimeMillis();
        endSession.putLong("SessionEndTime", now);
        AppLogger.getInstance(host).logEvent(endSession);
        // The elapsed time is in whole seconds, e.g. a start 90,500 ms before now gives 90; the
        // session clock then restarts at the current time.
        host.resetSessionStart((now - host.sessionStartTime) / 1000);
      }

    }
  }

  /**
   * Logs one Experience event covering the time since startTime and passes that time in seconds to
   * the application. It also changes state: the application's engagement shifts, lastActionId is
   * added to the history, and the history is cut back to its last upper-case letter. Callers
   * therefore start a fresh experience afterwards, as setCompletion does.
   */
  protected void logExperience() {
    SharedPreferences prefs = SessionPrefs.getPrefs(getApplicationContext());

    Bundle engagement = new Bundle();
    engagement.putString("name", "Experience");
    engagement.putString("UserID", SessionPrefs.getSessionUserId(getApplicationContext()));
    engagement.putInt("UserSessionNumber", prefs.getInt("SESSION_NUMBER", 1));

    engagement.putString("ExperienceName", this.getClass().getSimpleName());
    // The base returns -1; subclasses can override getExperienceLevel to report their own level.
    engagement.putInt("ExperienceLevel", getExperienceLevel());

    engagement.putInt("CompletionState", completionState);

    // The update runs before the value is read on the next line, so the event carries engagement
    // after this screen's change.
    updateEngagement();
    engagement.putInt("UserEngagementState", ((BaseApplication) getApplication()).engagementState);
    engagement.putLong("ExperienceStartTime", startTime);
    long now = System.currentTimeMillis();
    engagement.putLong("ExperienceEndTime", now);
    engagement.putInt("CompletionState", completionState);
    engagement.putInt("PointsAccrued", points);
    engagement.putInt("Score", score);
    // Appending the last action and then trimming leaves the history ending in that id. E.g. "A3,"
    // with lastActionId 7 becomes "A3,7," and then "A3,7".
    recordAction(lastActionId);
    trimTrailingComma();
    engagement.putString("ActivityHistory", actionHistory.toString());
    AppLogger.logDebug("ActivityBase","onPause: " + actionHistory);
    // Runs after the history is put in the bundle, so the event keeps the full string.
    resetHistoryState();
    AppLogger.logDebug("ActivityBase", String.format("Recorded Completion State is: %s", completionState));
    AppLogger firebaseAnalytics = AppLogger.getInstance(getApplicationContext());
    firebaseAnalytics.logEvent(engagement);
    ((BaseApplication) getApplication()).onExperienceEnded(this, (now - startTime)/1000);
  }

  /**
   * Keeps only the most recent upper-case letter of the history.
   */
  private void resetHistoryState() {
    // Reversing makes the first match the last upper-case letter, e.g. "A3;B5,7" reversed is
    // "7,5B;3A" and only "B" is kept. With no letter, the history and lastActionId stay as they
    // are.
    Matcher fMatch = Pattern.compile("[A-Z]").matcher(new StringBuilder(actionHistory).reverse());
    if (fMatch.find()) {
      actionHistory = new StringBuffer(fMatch.group(0));
      lastActionId = -1;
      AppLogger.logDebug("ActivityBase", "resetHistoryState: " + actionHistory);
    }
  }
  public int getExperienceLevel() { return -1; }

  /**
   * Any other state leaves the engagement value unchanged.
   */
  protected void updateEngagement() {
    switch(completionState) {
      case 0:
      case 1:
        ((BaseApplication) getApplication()).engagementState--;
        break;
      case 2:
      case 3:
      case 4:
        ((BaseApplication) getApplication()).engagementState++;
        break;
    }

  }

  @Override public void onResume() {
    super.onResume();
    activeSessions ++;

    SharedPreferences prefs = SessionPrefs.getPrefs(getApplicationContext());

    // SESSION_ENDED defaults to true, so the first resume on a fresh install starts session 1 (a
    // missing number is read as 0, plus one).
    if (prefs.getBoolean("SESSION_ENDED", true)) {

      prefs.edit().putInt("SESSION_NUMBER", prefs.getInt("SESSION_NUMBER", 0) + 1)
          .putBoolean("SESSION_ENDED", false).apply();
      ((BaseApplication) getApplication()).sessionStartTime = System.currentTimeMillis();
    }

    resumed = true;
    // Each resume starts a new experience period for the next logExperience.
    markStartTime();
  }


  /**
   * Closes the current run of action ids before adding the entry: the trailing comma is removed
   * and ';' is added unless the history is empty. E.g. "A3," plus "B" gives "A3;B".
   */
  public void recordHistory(String history) {
    trimTrailingComma();
    onContinue();
    actionHistory.append(history);
  }

  private void onContinue() {
    if (actionHistory.length() != 0) {
      actionHistory.append(';');
    }
  }

  private void trimTrailingComma() {
    if (actionHistory.length() > 0 && actionHistory.charAt(actionHistory.length() - 1) == ',') {
      actionHistory.deleteCharAt(actionHistory.length() - 1);
    }
  }

  /**
   * Add number representing user action to the history
   *
   * @param actionId to add to history
   */
  public void recordAction(int actionId) {
    // Each id ends with ','; recordHistory and logExperience remove the last one.
    actionHistory.append(actionId).append(',');
    AppLogger.logDebug("ActivityBase","addActionToHistoryState: " + actionHistory);
  }

  public void markStartTime() { startTime = System.currentTimeMillis(); }

  public void resetCompletionState() {completionState = 1;}

  /**
   * Logs an Experience event now with the given state, then starts a fresh one with state 1 and a
   * new start time, so a later pause reports only what happened after this call.
   */
  protected void setCompletion(int state) {
    completionState = state;
    logExperience();
    resetCompletionState();
    markStartTime();
  }

  public void replaceFragment(Fragment fragment, int enclosurId) {
    replaceFragment(fragment, enclosurId, null);
  }

  /**
   * Starts fragment transitions using FragmentManager, makes sure that the app doesn't crash if the activity isnt
   * active
   *
   * @param fragment to replace enclosure with
   */
  public void replaceFragment(Fragment fragment, int enclosureId, String tag) {
    // commit throws IllegalStateException once the activity's state is saved. The retry with
    // commitAllowingStateLoss can lose the change if the activity is restored, and a further
    // failure is only logged.
    try {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(enclosureId, fragment, tag);
      // Putting the replace on the back stack lets back undo it.
      transaction.addToBackStack((String) null);
      transaction.commit();
    } catch (IllegalStateException e) {
      try {
        getSupportFragmentManager().beginTransaction().replace(enclosureId, fragment).addToBackStack((String) null).commitAllowingStateLoss();
      } catch (Exception ex) {
        AppLogger.logThrowable("ActivityBase", "startFragment failed", ex);
      }
    }
  }

  public void replaceFragmentWithTransition(Fragment fragment, int enclosureId) {
    replaceFragmentWithTransition(fragment, enclosureId, null);
  }

  /**
   * Replaces the fragment in the enclosure without adding it to the back stack.
   */
  public void replaceFragmentWithTransition(Fragment fragment, int enclosureId, String tag) {
    replaceFragmentWithTransition(fragment, enclosureId, tag, null, null);
  }

  /**
   * Animations are applied only when both ids are given. There is no back stack entry, so back
   * does not undo the replace.
   */
  public void replaceFragmentWithTransition(Fragment fragment, int enclosureId, String tag, Integer enterAnim, Integer leaveAnim) {
    try {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (enterAnim != null && leaveAnim != null){
        transaction.setCustomAnimations(enterAnim, leaveAnim);
      }
      transaction.replace(enclosureId, fragment, tag);
      transaction.commit();
    } catch (IllegalStateException e) {
      try {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (enterAnim != null && leaveAnim != null){
          transaction.setCustomAnimations(enterAnim, leaveAnim);
        }
        transaction.replace(enclosureId, fragment, tag);
        transaction.commitAllowingStateLoss();
      } catch (Exception ex) {
        AppLogger.logThrowable("ActivityBase", "startFragment failed", ex);
      }
    }
  }

  /**
   * add Fragment, makes sure that the app doesn't crashe if the activity isnt
   * active
   *  @param fragment to add as enclosure
   *
   */
  public void addFragment(Fragment fragment, int enclosureId, String tag) {
    try {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(enclosureId, fragment, tag);
      transaction.commit();
    } catch (IllegalStateException e) {
      try {
        getSupportFragmentManager().beginTransaction().add(enclosureId, fragment, tag).commitAllowingStateLoss();
      } catch (Exception ex) {
        AppLogger.logThrowable("ActivityBase", "addFragment failed", ex);
      }
    }
  }

  /**
   * Adds the fragment over the enclosure on the back stack, so back (or popBackStack) removes it.
   */
  public void addFragment(Fragment fragment, int enclosureId) {
    // This helper has no commitAllowingStateLoss retry; a failed commit is only logged.
    try {
      getSupportFragmentManager().beginTransaction().add(enclosureId, fragment).addToBackStack(null).commit();
    } catch (IllegalStateException e) {
      AppLogger.logThrowable("ActivityBase", "addFragment failed", e);
    }
  }

  /**
   * Does nothing if no fragment carries the tag.
   */
  public void removeFragmentByTag(String tag) {
    Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
    if (f != null) {
      removeFragment(f);
    }
  }

  public void removeFragment(Fragment fragment) {
    try {
      getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    } catch (IllegalStateException e) {
      try {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
      } catch (Exception ex) {
        AppLogger.logThrowable("ActivityBase", "removeFragment failed", ex);
      }
    }
  }

  public void setStatusBarColor(int color) {
    // The color argument is a color resource id. Below API 21 the status bar is left unchanged.
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(this, color));
    }
  }

  /**
   * The next onPause logs completion state 1 with action 0 for this screen.
   */
  @Override public void onBackPressed() {
    completionState = 1;
    lastActionId = 0;
    super.onBackPressed();
  }

  /**
   * These defaults return null; subclasses may override them.
   */
  public String getScreenName() {
    return null;
  }

  public Integer getIconResId(){
    return null;
  }

  public String getScreenTitle() {
    return null;
  }

  /**
   * Answers the fragments' ReadyCheck: they set up their views only while the activity is not
   * finishing.
   */
  @Override public boolean isReady() {
    return !isFinishing();
  }
}
