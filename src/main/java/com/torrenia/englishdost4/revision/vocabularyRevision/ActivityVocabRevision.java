/*
 * Runs one vocabulary revision session as a series of fragments that call back into this activity
 * through their listener interfaces. On the first resume a background job loads the revision
 * words, their translations and their statements; when it finishes the startup screen appears, and
 * starting adds a header progress bar plus the main question fragment. A wrong answer lays an
 * answer fragment over the questions and hides the progress bar until onIntroFinished undoes both.
 * Finishing all questions saves the next revision level and shows the result screen, while the
 * fragments read the loaded lists by index through the getter callbacks.
 */
package com.torrenia.englishdost4.revision.vocabularyRevision;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.fragments.ProgressBarFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.revision.vocabularyRevision.data.VocabRevisionStatement;
import com.torrenia.englishdost4.revision.vocabularyRevision.data.VocabRevisionWord;
import com.torrenia.englishdost4.revision.vocabularyRevision.ui.AnswerFragment;
import com.torrenia.englishdost4.revision.vocabularyRevision.ui.MainFragment;
import com.torrenia.englishdost4.revision.vocabularyRevision.ui.ResultFragment;
import com.torrenia.englishdost4.revision.vocabularyRevision.ui.StartupFragment;
import com.torrenia.englishdost4.skills.vocabulary.db.NativeWord;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class ActivityVocabRevision extends ActivityBase implements
        ProgressBarFragment.ProgressBarListener, AnswerFragment.AnswerListener,
        MainFragment.MainListener, StartupFragment.StartupListener {

    /**
     * Static, so the last wrongly answered index is shared by every instance and outlives this
     * activity.
     */
    public static int lastAnswerIndex = 0;
    public int currentRevisionLevel;
    public int currentVocabLevel;
    public int correctCount = 0;
    public int wordCount = 5;

    /**
     * Serves as the level multiplier when loading, as the progress bar total and as the total on
     * the result screen.
     */
    public int batchSize = 5;
    List<VocabRevisionWord> revisionWords;
    List<NativeWord> vocabWords;
    List<VocabRevisionStatement> revisionAnswers;
    boolean dataLoaded;
    private boolean dataLoading;
    List<Integer> wordIds = new ArrayList<>();
    public int revisionLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab_revision);
        currentVocabLevel = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_VOCAB_LEVEL", 1);
        currentRevisionLevel = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_VOCAB_REVISION_LEVEL", 1);
        // Caps the revision level at the vocabulary level, so a saved revision level of 7 with
        // vocabulary level 4 gives 4.
        revisionLevel = Math.min(currentRevisionLevel, currentVocabLevel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // dataLoaded is set only once loading finishes; dataLoading keeps a resume before that
        // from starting a second load.
        if (!dataLoaded && !dataLoading) {
            dataLoading = true;
            loadRevisionData();
        }
    }

    private void loadRevisionData() {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @SuppressWarnings("unchecked")
            @Override
            public Object compute() {
                // Passes revisionLevel times batchSize together with wordCount, so level 3 gives
                // 15 and 5. wordIds is filled from these words and then drives both the
                // translation lookup and the statement lookup.
                revisionWords = VocabRevisionWord.loadRandomWords(ActivityVocabRevision.this, (revisionLevel*batchSize), wordCount);
                for (int i = 0; i < revisionWords.size(); i++) {
                    VocabRevisionWord vocabRevisionWord = revisionWords.get(i);
                    wordIds.add(vocabRevisionWord.wordId);
                }
                vocabWords = NativeWord.findByIds(getApplicationContext(), wordIds);
                revisionAnswers = VocabRevisionStatement.loadStatements(ActivityVocabRevision.this, wordIds);
                return null;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {
                super.onResult(result);
                // dataLoaded is set whether or not the startup screen is shown, and dataLoading is
                // never cleared, so this instance loads at most once.
                if (quitEnabled) {
                    replaceFragmentWithTransition(new StartupFragment(), R.id.containerFragment);
                }
                dataLoaded = true;
            }
        });
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_VOCAB_REVISION_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_VOCAB_REVISION_TIME";
    }

    @Override
    public Integer getIconResId() {
        return 8;
    }

    @Override
    public void onWrongAnswer(int correctCount, int questionIndexAnswered) {
        // Hides the header progress bar, found by the tag onStartClicked gives it, and records the
        // answered index and count. It then adds the answer fragment under a tag so that
        // onIntroFinished can remove it.
        final ProgressBarFragment fragmentById = (ProgressBarFragment) getSupportFragmentManager().findFragmentByTag("FragmentProgressbar");
        if (fragmentById != null) {
            fragmentById.setProgressVisibility(View.GONE);
        }
        ActivityVocabRevision.lastAnswerIndex = questionIndexAnswered;
        this.correctCount = correctCount;
        addFragment(new AnswerFragment(), R.id.containerFragment, "FragmentVocabRevisionAnswer");
    }

    @Override
    public void onQuestionsExhausted(int correctQuestions) {
        completionState = 4;
        // The level advances only while the revision level is at or below the vocabulary level.
        // With both at 5 it saves 6; in the next session 6 exceeds 5, so nothing is saved, while
        // onCreate still caps revisionLevel at 5. The weekly counter is incremented only in the
        // same case.
        if (currentRevisionLevel <= currentVocabLevel) {
            SharedPreferences.Editor edit = AppPreferences.getPreferences(getApplicationContext()).edit();
            edit.putInt("CURRENT_VOCAB_REVISION_LEVEL", currentRevisionLevel + 1).apply();
            AppPreferences.incrementDailyCounter(this, "WEEKLY_VOCAB_REVISION_LEVELS");
        }
        removeFragmentByTag("FragmentProgressbar");
        replaceFragmentWithTransition(ResultFragment.newInstance(correctQuestions, batchSize), R.id.containerFragment);
    }

    @Override
    public VocabRevisionWord getRevisionWord(int revisionWordIndex) {
        // Each getter returns null while its list is still loading or when the index is past its
        // end.
        if (revisionWords != null && revisionWordIndex < revisionWords.size()) {
            return revisionWords.get(revisionWordIndex);
        }
        return null;
    }

    @Override
    public NativeWord getVocabTranslation(int revisionWordIndex) {
        if (vocabWords != null && revisionWordIndex < vocabWords.size()) {
            return vocabWords.get(revisionWordIndex);
        }
        return null;
    }

    @Override
    public void onIntroFinished() {
        removeFragmentByTag("FragmentVocabRevisionAnswer");
        // Reverses onWrongAnswer: removes the answer overlay by its tag and shows the progress bar
        // again.
        final ProgressBarFragment fragmentById = (ProgressBarFragment) getSupportFragmentManager().findFragmentByTag("FragmentProgressbar");
        if (fragmentById != null) {
            fragmentById.setProgressVisibility(View.VISIBLE);
        }
    }

    @Override
    public VocabRevisionStatement getStatement(int pos) {
        if (revisionAnswers != null && pos < revisionAnswers.size()) {
            return this.revisionAnswers.get(pos);
        }
        return null;
    }

    @Override
    public void saveProgress(int score, int revisePos) {
        final ProgressBarFragment fragmentById = (ProgressBarFragment) getSupportFragmentManager().findFragmentByTag("FragmentProgressbar");
        if (fragmentById != null) {
            // The progress total is always batchSize, matching the size the bar was created with
            // in onStartClicked.
            fragmentById.updateProgress(new EventGrammarProgress(score, revisePos, batchSize, false));
        }
    }

    @Override
    public void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onResetRequested() {

    }

    @Override
    public void onStartClicked() {
        // The bar is sized to batchSize and tagged "FragmentProgressbar", the tag every other
        // callback uses to find it; MainFragment then replaces the startup screen in the main
        // container.
        final ProgressBarFragment fragment = ProgressBarFragment.newInstance(batchSize);
        fragment.setColor(R.color.colorGreenBg);
        replaceFragmentWithTransition(fragment, R.id.container_header, "FragmentProgressbar");
        replaceFragmentWithTransition(new MainFragment(), R.id.containerFragment);
    }

    @Override
    public int getExperienceLevel() {
        // Reports the level read in onCreate; the increment saved by onQuestionsExhausted is not
        // reflected here.
        return currentRevisionLevel;
    }
}
