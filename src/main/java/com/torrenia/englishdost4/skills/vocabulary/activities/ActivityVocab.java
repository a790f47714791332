/*
 * Runs a vocabulary quiz for one level: the words, their correct native translations and the
 * distractors are loaded on a background thread, then the screen moves through a first-run
 * tutorial or intro, the quiz and finally a result screen. The quiz fragment reads the current
 * question, correct answer and distractor through the QuizHost getters. All three come from lists
 * aligned by the shared index, which advances only on a correct answer. Remedial help for the
 * current word runs as a separate activity, and its return reloads the question. On completion,
 * the stored vocabulary level is raised if this was the user's highest level.
 */
package com.torrenia.englishdost4.skills.vocabulary.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.fragments.ProgressBarFragment;
import com.torrenia.englishdost4.common.fragments.QuitDialogFragment;
import com.torrenia.englishdost4.common.fragments.ShareContentFactory;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.vocabulary.db.NativeWord;
import com.torrenia.englishdost4.skills.vocabulary.db.Word;
import com.torrenia.englishdost4.skills.vocabulary.screens.IntroFragment;
import com.torrenia.englishdost4.skills.vocabulary.screens.QuizFragment;
import com.torrenia.englishdost4.skills.vocabulary.screens.ResultFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityVocab
    extends ActivityBase
    implements ProgressBarFragment.ProgressBarListener, QuitDialogFragment.QuitDialogListener,
        QuizFragment.QuizHost, IntroFragment.IntroListener, ResultFragment.ResultListener
{
    private static final String TAG = "ActivityVocab";
    private static final String TAG_FRAGMENT_VOCAB = "FragmentVocab";

    /**
     * Filled by the background load and indexed by the same position as correctAnswers and
     * distractors.
     */
    private List<Word> words;
    private List<NativeWord> correctAnswers = new ArrayList<>();
    private List<NativeWord> distractors = new ArrayList<>();
    /**
     * Position of the current question in all three lists; only onAnswerCorrect advances it.
     */
    private int index = 0;
    private int points = 0;
    private ProgressBarFragment progressFragment;
    private int level;
    /**
     * Set only once the load result has been applied, so a load whose result is skipped is retried
     * on the next onResume.
     */
    private boolean loaded;
    /**
     * Stops onResume from starting a second load while one is still running.
     */
    private boolean loading;

    {
        fragmentTags = Arrays.asList(TAG_FRAGMENT_VOCAB);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab);
        // Placeholder content shown until the background load finishes.
        replaceFragmentWithTransition(new GenericFragment(), R.id.container_main);
        // Falls back to level 1 when the LEVEL extra is missing.
        level = getIntent().getIntExtra("LEVEL", 1);
    }

    @Override
    public void onResume()
    {
        // After a load, a returning activity only redraws the progress bar, without animation
        // (false).
        super.onResume();

        // load if we haven't before
        if(!loaded && !loading)
            loadVocabData();
        else if(progressFragment != null)
            progressFragment.setProgress(new EventGrammarProgress(points, index, words.size(), false));
    }

    private void loadVocabData()
    {
        loading = true;
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job()
        {
            @Override
            public Object compute()
            {
                // The database reads run in compute, off the main thread, and assign the shared
                // fields that the getters read later.
                words = Word.findByLevel(getApplicationContext(), level);
                if(words != null && words.size() != 0)
                {
                    List<NativeWord> answers = new ArrayList<>();
                    for(Word word : words)
                        answers.add(NativeWord.findById(getApplicationContext(), word.id));
                    // If no words are found, correctAnswers and distractors keep their earlier
                    // values, which start as empty lists.
                    correctAnswers = answers;

                    distractors = NativeWord.findDistractors(getApplicationContext(), words);
                }
                return null;
            }

            @Override
            public void onResult(Object result)
            {
                super.onResult(result);
                loading = false;
                // When quitEnabled is false, nothing is shown and loaded stays false, so the next
                // onResume loads again.
                if(quitEnabled)
                {
                    SharedPreferences prefs = AppPreferences.getPreferences(ActivityVocab.this);
                    if(!prefs.getBoolean("VOCAB_NUX_DONE", false))
                    {
                        startActivityForResult(new Intent(ActivityVocab.this, ActivityVocabNUX.class), 518);
                        // The flag is written as soon as the tutorial is launched, so it is shown
                        // only once even if the user leaves it early.
                        AppPreferences.getPreferences(ActivityVocab.this).edit().putBoolean("VOCAB_NUX_DONE", true).apply();
                    }
                    else
                        replaceFragmentWithTransition(new IntroFragment(), R.id.container_main);

                    loaded = true;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AnalyticsLogger.logDebug(TAG, "request code: " + requestCode);
        // Request 518 is the tutorial and 517 is remedial help; the remedial case reloads the
        // question whatever the result code.
        if (requestCode == 518 && resultCode == RESULT_OK)
        {
            // show the intro once the nux has finished
            replaceFragmentWithTransition(new IntroFragment(), R.id.container_main);
        }
        else if (requestCode == 517)
            onResetRequested();
        else
            replaceFragmentWithTransition(new IntroFragment(), R.id.container_main);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onIntroFinished()
    {
        // The progress bar is sized to the word count, so a level of 12 words gives a 12-step bar.
        progressFragment = ProgressBarFragment.newInstance(words.size());
        progressFragment.setBarColor(R.color.colorGreenActionBar);
        replaceFragmentWithTransition(progressFragment, R.id.container_header);

        // The tag lets onResetRequested find this quiz fragment again later.
        replaceFragmentWithTransition(new QuizFragment(), R.id.container_main, TAG_FRAGMENT_VOCAB);
    }

    @Override
    public Word getQuestion()
    {
        // Returns null once index reaches the list size, for example index 10 with 10 words.
        return index < words.size() ? words.get(index) : null;
    }

    @Override
    public NativeWord getDistractor()
    {
        return index < distractors.size() ? distractors.get(index) : null;
    }

    @Override
    public NativeWord getCorrectAnswer()
    {
        return (index < correctAnswers.size()) ? correctAnswers.get(index) : null;
    }

    @Override
    public void onRemedialRequested()
    {
        Intent intent = new Intent(this, ActivityVocabRemedial.class);
        // Passes the id of the word at the current index, which ActivityVocabRemedial reads as its
        // WORD extra.
        intent.putExtra("WORD", getQuestion().id);
        startActivityForResult(intent, 517);
    }

    @Override
    public void onQuestionsExhausted()
    {
        completionState = 4;
        if(progressFragment != null)
            removeFragment(progressFragment);

        // save user progress
        int topLevel = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_VOCAB_LEVEL", 1);
        // Unlocks the next level only when the finished level is the highest one reached. With a
        // stored level of 3, finishing level 3 stores 4, while replaying level 2 changes nothing.
        AppPreferences.getFreeLadderLevel(this);
        if(topLevel == level)
        {
            SharedPreferences prefs = AppPreferences.getPreferences(getApplicationContext());
            topLevel++;
            prefs.edit().putInt("CURRENT_VOCAB_LEVEL", topLevel).apply();
            AppPreferences.incrementDailyCounter(this, "WEEKLY_VOCAB_LEVELS");
        }

        // show the result and add to user's score
        replaceFragmentWithTransition(ResultFragment.newInstance(points), R.id.container_main);
        addUserPoints(points);
    }

    @Override
    public void onAnswerCorrect()
    {
        // move to the next word
        points += getQuestion().score;
        index++;
        // progressFragment is created in onIntroFinished, so this relies on the intro having
        // finished first; true animates the bar.
        progressFragment.setProgress(new EventGrammarProgress(points, index, words.size(), true));
    }

    @Override
    public void goBack()
    {
        // bypasses this activity's own back handling
        super.onBackPressed();
    }

    @Override
    public void onResetRequested()
    {
        // Found by the tag given in onIntroFinished; when no quiz is showing, nothing is reloaded.
        QuizFragment fragment = (QuizFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_VOCAB);
        if(fragment != null)
            fragment.loadQuestion();
    }

    @Override
    public void onShare()
    {
        // The share fragment is added on top of the result, under a tag that dismissShareIfShown
        // looks up.
        addFragment(ShareContentFactory.create(String.valueOf(points)), R.id.container_main, "fragment_share");
    }

    @Override
    public void onContinue()
    {
        Intent intent = new Intent(getApplicationContext(), ActivityVocabLadder.class);
        // CLEAR_TOP brings the ladder forward and clears the activities above it before this one
        // finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // A first back press only closes an open share fragment; later presses log the event and
        // run the base back handling.
        boolean removed = dismissShareIfShown();
        if(!removed)
        {
            AnalyticsLogger.getInstance(getApplicationContext()).logSystemBackPressed(
                    "ActivityVocab", "VOCAB",
                    "FragmentQuitDialog", level);

            super.onBackPressed();
        }
    }

    private boolean dismissShareIfShown()
    {
        boolean removed = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_share");
        if(fragment != null)
        {
            removeFragment(fragment);
            removed = true;
        }
        return removed;
    }

    @Override
    public void onQuitConfirmed()
    {
        Intent intent = new Intent(getApplicationContext(), ActivityVocabLadder.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onQuitCancelled()
    {
        dismissQuitDialog();
    }

    @Override
    public int getExperienceLevel() {
        return level;
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_VOCAB_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_VOCAB_TIME";
    }

    @Override
    public Integer getIconResId() {
        return 3;
    }
}
