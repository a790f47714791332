/*
 * Runs one periodic test from start to finish. It shows an intro fragment first. When the intro
 * continues, it shows a placeholder while the exercises load on a background thread, then adds a
 * progress-bar header and, once text-to-speech is ready, the grammar fragment holding the
 * exercises. Fragment callbacks drive the rest: finished rounds update the progress bar, and
 * saveResults turns raw scores into speed-weighted marks, shows the result screen and writes the
 * report to Firebase under the current grammar level. exerciseNames is the state shared between
 * saveResults, saveReport and the detailed report dialog.
 */
package com.torrenia.englishdost4.skills.periodicTest.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.tts.UtteranceProgressListener;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.fragments.ProgressBarFragment;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.db.ExerciseName;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.TextToSpeechHelper;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarCardsEndedEvent;
import com.torrenia.englishdost4.skills.periodicTest.db.PeriodicTestRecord;
import com.torrenia.englishdost4.skills.periodicTest.screens.DetailedReportFragment;
import com.torrenia.englishdost4.skills.periodicTest.screens.PeriodicTestGrammarFragment;
import com.torrenia.englishdost4.skills.periodicTest.screens.PeriodicTestIntroFragment;
import com.torrenia.englishdost4.skills.periodicTest.utils.TimeSpentHolder;
import com.torrenia.englishdost4.skills.pointOfView.speak.PeriodicTestResultFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;
import com.google.firebase.database.DatabaseReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ActivityPeriodicTest extends BaseLearningActivity
        implements ProgressBarFragment.ProgressBarListener,
        FragmentCallbacks.NavigationListener,
        DetailedReportFragment.ExerciseProvider,
        PeriodicTestGrammarFragment.GrammarCallback,
        PeriodicTestIntroFragment.IntroCallback,
        PeriodicTestResultFragment.PeriodicTestResultListener {

    /**
     * Set only when the background load delivers its list, so canLeave reports false while the
     * intro or the loading placeholder is showing.
     */
    private boolean dataLoaded;

    /**
     * Filled by saveResults with one entry per scored exercise tag, then read by saveReport and by
     * DetailedReportFragment through getExercises; nothing here clears it, so each saveResults
     * call appends to it.
     */
    List<ExerciseName> exerciseNames = new ArrayList<>();

    public ActivityPeriodicTest() {
        // The only tag listed is the one startGrammarSession uses when it adds the grammar
        // fragment.
        this.fragmentTags = Collections.singletonList("FragmentPeriodicTestGrammar");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_periodic_test);

        // Only the intro is shown at creation; exercises start loading only when onIntroContinue
        // fires.
        replaceFragmentWithTransition(new PeriodicTestIntroFragment(), R.id.container_main);
    }

    private void loadExercises() {
        // The GenericFragment placeholder fills the main container until the grammar fragment
        // replaces it.
        replaceFragmentWithTransition(new GenericFragment(), R.id.container_main);

        // The job runs on AsyncTask's shared thread-pool executor; compute returns the list from
        // loadData, and onResult casts it back to the list that onDataLoaded expects.
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public void onResult(Object o) {
                onDataLoaded((ArrayList) o);
            }

            @Override
            public Object compute() {
                return loadData();
            }

            public ArrayList<Parcelable> loadData() {
                loadConversation(12);

                return PeriodicTestRecord.loadAllExercises(ActivityPeriodicTest.this);
            }

            public void onDataLoaded(ArrayList<Parcelable> exerciseData) {
                dataLoaded = true;

                // The header is sized from the number of loaded exercises, so a test with 12 items
                // gets a 12-step bar, and it is added before the grammar fragment.
                showProgressBar(exerciseData.size());
                startGrammarSession(exerciseData);
            }
        });
    }

    private void showProgressBar(int count) {
        ProgressBarFragment progressBarFragment = ProgressBarFragment.newInstance(2, count);
        progressBarFragment.setBackgroundColorRes(R.color.periodic_test_bg);
        replaceFragmentWithTransition(progressBarFragment, R.id.container_header, "FragmentProgressbar");
    }

    private void startGrammarSession(final ArrayList<Parcelable> exerciseData) {
        // The grammar fragment is added only after TTS initialisation completes, because its cards
        // speak through playAudio.
        TextToSpeechHelper.initTts(getApplication(), new TextToSpeechHelper.InitCallback() {
            @Override
            public void onComplete() {
                // This tag is what playAudio's onDone and resumeGrammarFragment look up, so it
                // must match in all three places.
                replaceFragmentWithTransition(PeriodicTestGrammarFragment.newInstance(exerciseData), R.id.container_main, "FragmentPeriodicTestGrammar");
            }
        });
    }

    @Override
    public void onIntroContinue() {
        loadExercises();
    }


    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onResetRequested() {
        resumeGrammarFragment();
    }

    @Override
    public boolean canLeave() {
        return dataLoaded;
    }


    @Override
    public void saveResults(Map<String, Integer> scoreMap, Map<String, Integer> maxScoreMap, Map<String, TimeSpentHolder> timeSpentMap) {
        // The header is removed before the result screen replaces the grammar fragment in the main
        // container.
        removeFragmentByTag("FragmentProgressbar");
        double totalScore = 0;
        for (String exerciseTag : scoreMap.keySet()) {
            int exerciseScore = scoreMap.get(exerciseTag);
            int maxScore = maxScoreMap.get(exerciseTag);
            // Every key in scoreMap must also be in maxScoreMap and timeSpentMap: a missing max
            // score throws NullPointerException when it is unboxed to int, and a missing time
            // holder throws when its fields are read.
            TimeSpentHolder timeSpentHolder = timeSpentMap.get(exerciseTag);

            // accuracy percentage weighted by the speed ratio
            int score = scaledScore(percentOf(exerciseScore, maxScore),
                    ratioScore(timeSpentHolder.nativeTime, timeSpentHolder.userTime));

            // Example: a score of 8 out of 10 gives percentOf 80; a native time of 30 against a
            // user time of 60 gives ratioScore 50; scaledScore gives 80 * 50 / 100 = 40.
            ExerciseName record = ExerciseName.createForDetailedReport(exerciseTag, score);
            exerciseNames.add(record);
            totalScore += score;
        }

        // Example: per-exercise scores of 40, 90 and 70 sum to 200, and 200 / 300 * 100 gives a
        // result of about 66.67.
        totalScore = totalScore / 300;
        double result = totalScore * 100;

        replaceFragmentWithTransition(PeriodicTestResultFragment.newInstance(result), R.id.container_main);

        // The report is written while getGrammarLevel still returns the level just taken, because
        // the counter is only incremented later in onResultContinue.
        saveReport(result);
        completionState = 4;
    }

    private void saveReport(double result) {
        // The report is written under PeriodicTest/<level>. It holds a "Total" child plus one
        // child per exercise name, so retaking the same level overwrites matching children.
        DatabaseReference reference = AppUtils.getUserReference(this);
        DatabaseReference report = reference.child("PeriodicTest")
                .child(String.valueOf(getGrammarLevel()));
        report.child("Total").setValue(result);
        for (int i = 0; i < exerciseNames.size(); i++) {
            ExerciseName exercise = exerciseNames.get(i);
            report.child(exercise.name).setValue(exercise.progress);
        }
    }

    private int percentOf(int exerciseScore, int maxScore) {
        // Multiplying by 1.0 forces floating-point division, so 7 of 9 gives 77 instead of 0. A
        // maxScore of 0 gives NaN (cast to 0) when the score is 0, and Infinity (cast to
        // Integer.MAX_VALUE) when the score is positive.
        return (int) (((exerciseScore * 1.0) / maxScore) * 100);
    }

    private int scaledScore(double score, double v) {
        // The int cast truncates toward zero, so 79 * 51 / 100 = 40.29 becomes 40.
        return (int) ((score * v) / 100);
    }

    private double ratioScore(int nativeTime, int userTime) {
        double res = 0;
        if (nativeTime != 0 && userTime != 0) {
            // The ratio is capped at 100, so answering faster than the native time earns nothing
            // extra: a native time of 20 against a user time of 10 gives 200, capped to 100. If
            // either time is 0, the ratio is 0 and the exercise's score becomes 0.
            res = Math.min(100, (1.0 * nativeTime) / userTime * 100);
        }

        return res;
    }

    @Override
    public void playAudio(String text) {
        // Each call replaces the listener, and the activity is handed over only as a
        // WeakReference.
        TextToSpeechHelper.setProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // The grammar fragment may be gone by the time speech finishes; the animation is
                // then skipped.
                PeriodicTestGrammarFragment fragment = (PeriodicTestGrammarFragment) getSupportFragmentManager().findFragmentByTag("FragmentPeriodicTestGrammar");
                if (fragment != null) {
                    fragment.startPlayAnimation();
                }
            }

            @Override
            public void onError(String utteranceId) {
            }
        }, new WeakReference<Activity>(this));
        TextToSpeechHelper.speak(text);
    }

    @Override
    public void stopSpeech() {
        // Removes the listener that playAudio registered before stopping speech.
        TextToSpeechHelper.clearProgressListener();
        TextToSpeechHelper.stopSpeaking();
    }

    @Override
    public void onCardsEnded(GrammarCardsEndedEvent grammarCardsEndedEvent) {

    }

    @Override
    public void onRoundFinished(EventGrammarProgress event) {
        ProgressBarFragment fragment = (ProgressBarFragment) getSupportFragmentManager().findFragmentByTag("FragmentProgressbar");
        // When the header is missing or hidden, the round ends by resetting the current grammar
        // question instead of advancing the bar.
        if (fragment != null && fragment.isVisible()) {
            fragment.updateProgress(event);
        } else {
            resumeGrammarFragment();
        }
    }

    private void resumeGrammarFragment() {
        PeriodicTestGrammarFragment grammarFragment = (PeriodicTestGrammarFragment) getSupportFragmentManager().findFragmentByTag("FragmentPeriodicTestGrammar");
        // The question is reset only if the grammar fragment is attached and visible; otherwise
        // the call does nothing.
        if (grammarFragment != null && grammarFragment.isVisible()) {
            grammarFragment.resetQuestion();
        }
    }

    @Override
    public void onResultContinue() {
        // Incrementing this counter raises getGrammarLevel, so the next test reports under the
        // next level.
        AppPreferences.incrementCounter(this, "PERIODIC_TEST_GRAMMAR_LEVEL");
        AppPreferences.incrementDailyCounter(this, "WEEKLY_PERIODIC_TEST_LEVELS");

        onIntroFinished();
        onLearningEnd(12);
    }

    @Override
    public void onReport() {
        // The dialog reads the scores that saveResults collected, through getExercises.
        new DetailedReportFragment().show(getSupportFragmentManager(), null);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Speech is stopped after the back navigation has been handed to the base class.
        TextToSpeechHelper.stopSpeaking();
    }

    @Override
    protected void onContinue() {
        openDashboard();
    }

    @Override
    protected int getContainerId() {
        return R.id.container_main;
    }

    @Override
    public void onDashboardRequested() {
        openDashboard();
    }

    @Override
    public void onQuitConfirmed() {
        openDashboard();
    }

    @Override
    public void onQuitCancelled() {
        dismissQuitDialog();
    }

    @Override
    public Integer getIconResId() {
        return 12;
    }

    public int getGrammarLevel() {
        return AppPreferences.getCounter(this, "PERIODIC_TEST_GRAMMAR_LEVEL");
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_PERIODIC_TEST_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_PERIODIC_TEST_TIME";
    }

    @Override
    public List<ExerciseName> getExercises() {
        return exerciseNames;
    }
}
