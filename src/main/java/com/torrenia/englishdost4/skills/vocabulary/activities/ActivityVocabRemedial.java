/*
 * Remedial help for one word: the word, its native translation, its English examples and their
 * native counterparts are loaded on a background thread. It then shows an intro, a one-time
 * tutorial with a showcase overlay, and the remedial screen. The remedial fragment reads the word,
 * its answer and the current native example through the listener getters, and onRemedialSolved
 * moves to the next example. Continuing returns RESULT_OK, which ActivityVocab handles by
 * reloading the current question.
 */
package com.torrenia.englishdost4.skills.vocabulary.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.fragment.CustomViewFragment;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.vocabulary.db.NativeWord;
import com.torrenia.englishdost4.skills.vocabulary.db.Word;
import com.torrenia.englishdost4.skills.vocabulary.db.WordExample;
import com.torrenia.englishdost4.skills.vocabulary.db.WordExampleNative;
import com.torrenia.englishdost4.skills.vocabulary.screens.RemedialFragment;
import com.torrenia.englishdost4.skills.vocabulary.screens.RemedialIntroFragment;
import com.torrenia.englishdost4.skills.vocabulary.screens.RemedialNuxFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class ActivityVocabRemedial
    extends ActivityBase
    implements RemedialFragment.RemedialListener, RemedialIntroFragment.RemedialIntroListener,
        RemedialNuxFragment.RemedialNuxListener
{
    private int wordId;
    private Word word;
    private NativeWord nativeWord;
    private List<WordExample> examples;
    /**
     * Aligned by position with examples and starts empty, so getRemedialData returns null before
     * the data has loaded.
     */
    private List<WordExampleNative> nativeExamples = new ArrayList<>();

    private int index = 0;

    private CustomViewFragment showcaseFragment;
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nux);
        // The WORD extra is the quiz word's id; it falls back to 1 when missing.
        wordId = getIntent().getIntExtra("WORD", 1);
        replaceFragmentWithTransition(new GenericFragment(), R.id.container_main);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // loaded is set only when the result is applied, so a skipped result is loaded again on a
        // later resume.
        if(!loaded)
            loadRemedialData();
    }

    private void loadRemedialData()
    {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job()
        {
            @Override
            public Object compute()
            {
                word = Word.findById(getApplicationContext(), wordId);
                // The native word is looked up by the same id as the English word.
                nativeWord = NativeWord.findById(getApplicationContext(), wordId);
                examples = WordExample.findByWordId(getApplicationContext(), wordId);

                List<WordExampleNative> natives = new ArrayList<>();
                if(examples != null)
                {
                    for(WordExample example : examples)
                        natives.add(WordExampleNative.findById(getApplicationContext(), example.id));
                }
                // When there are no examples, this leaves an empty list, and getRemedialData then
                // returns null at once.
                nativeExamples = natives;

                return null;
            }

            @Override
            public void onResult(Object result)
            {
                super.onResult(result);
                if(quitEnabled)
                {
                    replaceFragmentWithTransition(new RemedialIntroFragment(), R.id.container_main);
                    loaded = true;
                }
            }
        });
    }

    @Override
    public void onIntroFinished()
    {
        // show remedial nux if required else just start remedial
        SharedPreferences prefs = AppPreferences.getPreferences(this);
        if(!prefs.getBoolean("VOCAB_REMEDIAL_NUX_DONE", false))
        {
            showRemedialNux();
            // The flag is set when the tutorial starts, so it is shown at most once.
            AppPreferences.getPreferences(ActivityVocabRemedial.this).edit().putBoolean("VOCAB_REMEDIAL_NUX_DONE", true).apply();
        }
        else
            replaceFragmentWithTransition(new RemedialFragment(), R.id.container_main);
    }

    private void showRemedialNux()
    {
        showcaseFragment = new CustomViewFragment();

        RemedialNuxFragment fragment = new RemedialNuxFragment();
        fragment.setHelper(showcaseFragment);

        replaceFragmentWithTransition(showcaseFragment, R.id.container_showcase);
        replaceFragmentWithTransition(fragment, R.id.container_main);
    }

    @Override
    public Word getQuestion()
    {
        return word;
    }

    @Override
    public void onRemedialSolved()
    {
        index++;
    }

    @Override
    public NativeWord getCorrectAnswer()
    {
        return nativeWord;
    }

    @Override
    public WordExampleNative getRemedialData()
    {
        // The index is moved on by onRemedialSolved. With 3 examples, index 3 returns null.
        return (index < nativeExamples.size()) ? nativeExamples.get(index) : null;
    }

    @Override
    public void onRemedialContinue()
    {
        completionState = 4;
        // ActivityVocab receives this under request 517 and reloads the current question.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNoCorrectWord()
    {
        // Reached from the tutorial; it swaps straight to the real remedial screen.
        replaceFragmentWithTransition(new RemedialFragment(), R.id.container_main);
    }

    @Override
    public void onWordSelected()
    {
        // Removes the tutorial overlay that showRemedialNux added.
        removeFragment(showcaseFragment);
    }

    @Override
    public int getExperienceLevel()
    {
        // Reports the word id as the experience level.
        return wordId;
    }
}
