/*
 * Gives every screen of the app the shared behaviour. Back first goes through dismissTopFragment,
 * which can block leaving, close the quit dialog or open it over a visible exercise fragment, and
 * it falls through to the system back only when none of these applies. The open* methods start the
 * exercise screens, with startGrammar choosing among the tutorial, the first level and the grammar
 * landing screen from preference flags and the level counter. Points and the reached level are
 * written to preferences, and scores to the database on a worker thread.
 */
package com.torrenia.englishdost4.common.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Score;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.fragments.QuitDialogFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LevelLauncher;
import com.torrenia.englishdost4.navigationitems.leaderboard.utils.SessionScoreUtils;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationLadder;
import com.torrenia.englishdost4.revision.grammarRevision.ActivityGrammarRevision;
import com.torrenia.englishdost4.revision.vocabularyRevision.ActivityVocabRevision;
import com.torrenia.englishdost4.skills.grammar.MainActivity;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarNUX;
import com.torrenia.englishdost4.skills.interview.activities.ActivityInterviewLadder;
import com.torrenia.englishdost4.skills.readingComprehension.activities.ActivityRCLadder;
import com.torrenia.englishdost4.skills.reading.activities.ActivityReadAloudLadder;
import com.torrenia.englishdost4.skills.storyRetell.activities.ActivityStoryRetellLadder;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabLadder;
import com.torrenia.englishdostlib.task.BackgroundTask;
import com.torrenia.englishdostlib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It adds to the lib's BaseActivity the quit dialog over a running
 * exercise, the way home to the dashboard, and the saving of scores, levels and points.
 */
public abstract class ActivityBase extends BaseActivity {

    /**
     * True while the activity is in the foreground. Background loads check it before they change
     * fragments, and otherwise leave the work to the next onResume.
     */
    public boolean quitEnabled;

    /** Tags of the exercise fragments over which back asks before quitting. */
    protected List<String> fragmentTags = new ArrayList<>();

    /** The dashboard tab last chosen; set before an exercise is opened from a tab. */
    protected int currentTab;

    @Override
    public void onResume() {
        super.onResume();
        quitEnabled = true;
    }

    @Override
    public void onPause() {
        // Cleared before super, so work that finishes during the pause already sees the screen as
        // in the background.
        quitEnabled = false;
        super.onPause();
    }

    /** Whether back may leave the screen; screens block it while they load. */
    public boolean canLeave() {
        return true;
    }

    /** Goes on after an exercise ends; screens that have a next step override it. */
    protected void onContinue() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The inherited back runs only when dismissTopFragment reports that it handled nothing.
        if (!dismissTopFragment()) {
            super.onBackPressed();
        }
    }

    /**
     * Handles back inside the screen: blocked while the screen cannot be left, closes an open quit
     * dialog, and opens the quit dialog over a running exercise.
     *
     * @return true when back was handled here
     */
    protected boolean dismissTopFragment() {
        // Checked first, so while the screen is loading even an open quit dialog stays up and back
        // does nothing.
        if (!canLeave()) {
            return true;
        }
        // A second back with the dialog open closes it, so back toggles the dialog rather than
        // leaving.
        if (getSupportFragmentManager().findFragmentByTag(QuitDialogFragment.TAG) != null) {
            dismissQuitDialog();
            return true;
        }
        // Only screens that implement NavigationListener get the dialog, and only while one of
        // fragmentTags is visible; it goes over the whole content under the tag that the check
        // above looks up.
        if (this instanceof FragmentCallbacks.NavigationListener && isExerciseShown()) {
            addFragment(new QuitDialogFragment(), android.R.id.content, QuitDialogFragment.TAG);
            return true;
        }
        return false;
    }

    /**
     * True on the first tagged fragment that is found and visible; an empty tag list always gives
     * false.
     */
    private boolean isExerciseShown() {
        for (String tag : fragmentTags) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public void dismissQuitDialog() {
        removeFragmentByTag(QuitDialogFragment.TAG);
    }

    public void openDashboard() {
        navigateHome();
    }

    /** Back to the dashboard that started the screens, closing this one. */
    public void navigateHome() {
        Intent intent = new Intent(this, ActivityDashboard.class);
        // With CLEAR_TOP and SINGLE_TOP, a dashboard already in the task has the screens above it
        // closed and is brought forward with this intent instead of being created again; this
        // screen finishes as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /** Grammar starts on its landing screen, which shows the current level or the ladder. */
    public void openGrammar() {
        startGrammar();
    }

    /**
     * Three outcomes are tried in order: the tutorial, then the level-end case, then the landing
     * screen. The tutorial check wins even when a level is already saved.
     */
    public void startGrammar() {
        // The first time grammar is opened its tutorial comes first; it ends on the first level.
        if (!AppPreferences.getPreferences(this).getBoolean("GRAMMAR_NUX_DONE", false)) {
            AppPreferences.markGrammarFirstOpenDone(this);
            startActivity(new Intent(this, ActivityGrammarNUX.class));
            return;
        }
        // Past the last level, the end screen comes once, until its Continue marks the levels ended.
        if (!AppPreferences.getPreferences(this).getBoolean("GRAMMAR_LEVELS_END", false)
                && AppPreferences.getCounter(this, "CURRENT_LEVEL") > BaseTable.querySize(this, "GrammarLevel")) {
            // Reached only when the counter is past the table's row count: with 20 GrammarLevel
            // rows a counter of 21 lands here, while 20 still opens MainActivity.
            LevelLauncher.startFirstLevel(this);
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
    }

    public void openVocabLadder() {
        startActivity(new Intent(this, ActivityVocabLadder.class));
    }

    public void openReadAloudLadder() {
        startActivity(new Intent(this, ActivityReadAloudLadder.class));
    }

    public void openInterviewPreparation() {
        startActivity(new Intent(this, ActivityInterviewLadder.class));
    }

    public void openReadingComprehensionLadder() {
        startActivity(new Intent(this, ActivityRCLadder.class));
    }

    public void openStoryRetellLadder() {
        startActivity(new Intent(this, ActivityStoryRetellLadder.class));
    }

    public void startGrammarRevision() {
        startActivity(new Intent(this, ActivityGrammarRevision.class));
    }

    public void openVocabRevision() {
        startActivity(new Intent(this, ActivityVocabRevision.class));
    }

    public void openConversation() {
        startActivity(new Intent(this, ActivityConversationLadder.class));
    }

    public void showFragment(Fragment fragment, int containerId) {
        replaceFragmentWithTransition(fragment, containerId);
    }

    /** Leaves a screen whose content could not be loaded. */
    public void openCrashScreen() {
        Toast.makeText(this, R.string.crash_message, Toast.LENGTH_LONG).show();
        finish();
    }

    /** The level this screen plays; screens of a level override it. */
    public int getLevel() {
        // -1 means the screen plays no level.
        return -1;
    }

    /** The score in percent that the screen reports when it ends. */
    public void updateProgress(int percent) {
        // Only stored in the inherited score field; nothing is written here.
        score = percent;
    }

    /** Adds points to this screen's experience, to the user's total ("POINTS") and to the session score. */
    public void addUserPoints(int points) {
        // POINTS is read and written in two steps on the caller's thread: with 120 stored, adding
        // 5 writes 125, and apply saves it in the background. The same points also go to the
        // inherited points field and to the session score.
        this.points += points;
        long total = AppPreferences.getPreferences(this).getLong("POINTS", 0);
        AppPreferences.getPreferences(this).edit().putLong("POINTS", total + points).apply();
        SessionScoreUtils.addScore(points, this);
    }

    /** Writes the score to the results database off the main thread. */
    public void saveScore(final Score levelScore) {
        // THREAD_POOL_EXECUTOR lets the write run beside other tasks rather than queue behind
        // them, and the application context stays valid even if this screen finishes before the
        // write.
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public Object compute() {
                Score.createOrUpdate(getApplicationContext(), levelScore);
                return null;
            }
        });
    }

    /** The grammar level the user has reached. */
    public void saveCurrentLevel(int level) {
        // CURRENT_LEVEL is the counter that startGrammar compares with the grammar level count.
        AppPreferences.setCounter(this, "CURRENT_LEVEL", level);
    }
}
