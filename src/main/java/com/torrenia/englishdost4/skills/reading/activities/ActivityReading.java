/*
 * Runs a read-aloud level as a chain of fragment callbacks in container_main. onCreate asks for
 * audio permission, then storage permission; once both are held, loadLevelIfNeeded reads the
 * sentences, translations and points record off the UI thread and opens either the practice or the
 * intro. currentIndex walks the sentences: showSentence opens ReadingFragment, onRecordingFinished
 * scores and stores the recording, and onContinue advances. When currentIndex reaches
 * sentences.size(), the level-complete screen shows. recordingsStarted and recordingsWritten hold
 * back the listen button until every recording counted has been written.
 */
package com.torrenia.englishdost4.skills.reading.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.fragment.CustomViewFragment;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.PermissionUtils;
import com.torrenia.englishdost4.common.utils.SoundPlayer;
import com.torrenia.englishdost4.common.utils.loading.Finishable;
import com.torrenia.englishdost4.skills.reading.aloud.ReadAloudNativeSentence;
import com.torrenia.englishdost4.skills.reading.aloud.ReadAloudPointsRecord;
import com.torrenia.englishdost4.skills.reading.aloud.ReadAloudSentenceRecord;
import com.torrenia.englishdost4.skills.reading.fragments.IntroFragment;
import com.torrenia.englishdost4.skills.reading.fragments.LevelCompleteFragment;
import com.torrenia.englishdost4.skills.reading.fragments.NuxFragment;
import com.torrenia.englishdost4.skills.reading.fragments.NuxIntroFragment;
import com.torrenia.englishdost4.skills.reading.fragments.NuxResultFragment;
import com.torrenia.englishdost4.skills.reading.fragments.ReadingFragment;
import com.torrenia.englishdost4.skills.reading.fragments.ResultFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One read-aloud level: the first-use practice until it has been done once, then every sentence of
 * the level read aloud and recorded, each one played back, and the level-complete screen. A
 * sentence scores the level's maxPoints when its recording is longer than the level's threshold,
 * else its minPoints.
 */
public class ActivityReading extends BaseLearningActivity implements Finishable,
        FragmentCallbacks.NavigationListener,
        NuxIntroFragment.NuxIntroHost, NuxFragment.NuxHost, NuxResultFragment.NuxResultHost,
        IntroFragment.IntroHost, ReadingFragment.ReadingHost, ResultFragment.ResultHost,
        LevelCompleteFragment.LevelCompleteHost {

    private int level;
    /**
     * Guards against a second load, because loadLevelIfNeeded can be reached from onCreate and
     * from both permission results.
     */
    private boolean dataLoaded;
    /**
     * Makes the first onContinue() finish the level; any later call returns to the ladder.
     */
    private boolean levelFinished;
    /**
     * Replaced as a whole when loading finishes; until then it is empty, so currentSentence
     * returns null.
     */
    private List<ReadAloudSentenceRecord> sentences = new ArrayList<>();
    /**
     * Filled on the background thread in the same order as the loaded sentences, so index i holds
     * the translation of sentence i.
     */
    private final List<ReadAloudNativeSentence> translations = new ArrayList<>();
    private ReadAloudPointsRecord points = new ReadAloudPointsRecord();
    /**
     * One slot per sentence, sized when the level loads; a slot stays null until that sentence is
     * recorded.
     */
    private String[] recordingPaths = new String[0];
    /**
     * Index of the sentence being read; it equals sentences.size() once the level-complete screen
     * is reached.
     */
    private int currentIndex;
    /** Recordings handed to WavRecorder, and those it has finished writing. */
    private int recordingsStarted;
    private int recordingsWritten;
    private CustomViewFragment textHighlighter;

    public ActivityReading() {
        fragmentTags = Arrays.asList("FragmentReading", "FragmentReadingResult");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nux);
        level = getIntent().getIntExtra("LEVEL", 1);
        // Loading starts here only when both calls return true; otherwise
        // onRequestPermissionsResult starts it. Because of the short-circuit, storage is not asked
        // for until audio is held.
        if (PermissionUtils.requestAudioPermission(this) && PermissionUtils.requestStoragePermissions(this)) {
            loadLevelIfNeeded();
        }
    }

    /**
     * 114 is the audio request and 111 the storage request, as in the other recording exercises.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults decides, and an empty array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 114) {
            if (!granted) {
                Toast.makeText(this, "Record Audio permission is required for this activity! try again", Toast.LENGTH_LONG).show();
                finish();
            } else if (PermissionUtils.requestStoragePermissions(this)) {
                loadLevelIfNeeded();
            }
        }
        if (requestCode == 111) {
            if (!granted) {
                Toast.makeText(this, "write files permission is required for this activity! try again", Toast.LENGTH_LONG).show();
                finish();
            } else {
                loadLevelIfNeeded();
            }
        }
    }

    private void loadLevelIfNeeded() {
        if (dataLoaded) {
            return;
        }
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public Object compute() {
                // Runs off the UI thread; translations and points are set here, but sentences is
                // only assigned in onResult on the UI thread.
                loadConversation(4);
                List<ReadAloudSentenceRecord> loaded = ReadAloudSentenceRecord.listByLevel(getApplicationContext(), level);
                for (ReadAloudSentenceRecord sentence : loaded) {
                    // One translation per sentence, in the same order, so currentTranslation can
                    // index by currentIndex.
                    translations.add(ReadAloudNativeSentence.fetchById(getApplicationContext(), sentence.id));
                }
                points = ReadAloudPointsRecord.fetchByLevel(getApplicationContext(), level);
                return loaded;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object loaded) {
                // When quitEnabled is false the result is dropped: no fragment is shown and
                // dataLoaded stays false.
                if (!quitEnabled) {
                    return;
                }
                sentences = (List<ReadAloudSentenceRecord>) loaded;
                recordingPaths = new String[sentences.size()];
                dataLoaded = true;
                // The practice runs every time until onNuxContinue stores this flag; after that
                // the level goes straight to its intro.
                if (AppPreferences.getPreferences(getApplicationContext()).getBoolean("READING_NUX_DONE", false)) {
                    replaceFragmentWithTransition(IntroFragment.newInstance(), R.id.container_main, "FragmentReadingIntro");
                } else {
                    replaceFragmentWithTransition(new NuxIntroFragment(), R.id.container_main, "FragmentReadingNuxIntro");
                }
            }
        });
    }

    @Override
    public void onNuxIntroContinue() {
        // A new highlighter is made on each pass, so a retry does not reuse the one that onResult
        // removed.
        textHighlighter = new CustomViewFragment();
        NuxFragment nuxFragment = NuxFragment.newInstance();
        nuxFragment.setTextHighlighter(textHighlighter);
        replaceFragmentWithTransition(textHighlighter, R.id.container_showcase);
        replaceFragmentWithTransition(nuxFragment, R.id.container_main, "FragmentReadingNux");
    }

    @Override
    public void onResult(String recordingPath) {
        // The practice recording is counted too, so recordingsWritten must catch up with it before
        // isWritingFinished returns true.
        recordingsStarted++;
        removeFragment(textHighlighter);
        replaceFragmentWithTransition(NuxResultFragment.newInstance(recordingPath), R.id.container_main, "FragmentReadingNuxResult");
    }

    @Override
    public void onNuxContinue() {
        AppPreferences.getPreferences(getApplicationContext()).edit().putBoolean("READING_NUX_DONE", true).apply();
        replaceFragmentWithTransition(IntroFragment.newInstance(), R.id.container_main, "FragmentReadingIntro");
    }

    @Override
    public void onNuxRetry() {
        onNuxIntroContinue();
    }

    @Override
    public void onBeforeNuxPlay() {
        SoundPlayer.getInstance().stop();
    }

    @Override
    public void onIntroContinue() {
        // Every pass through the intro starts again at the first sentence.
        currentIndex = 0;
        showSentence();
    }

    private void showSentence() {
        recordAction(1);
        replaceFragmentWithTransition(ReadingFragment.newInstance(), R.id.container_main, "FragmentReading");
    }

    @Override
    public ReadAloudSentenceRecord currentSentence() {
        // Returns null once currentIndex reaches the end; for example, index 5 of five sentences
        // gives null.
        return currentIndex < sentences.size() ? sentences.get(currentIndex) : null;
    }

    @Override
    public ReadAloudNativeSentence currentTranslation() {
        return currentIndex < translations.size() ? translations.get(currentIndex) : null;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * A null path means there was no sentence left to read.
     */
    @Override
    public void onRecordingFinished(String recordingPath, long duration) {
        if (recordingPath == null) {
            showLevelComplete();
            return;
        }
        recordingsStarted++;
        ReadAloudSentenceRecord sentence = sentences.get(currentIndex);
        // Example: with thresholdTime 3000, maxPoints 10 and minPoints 2, a duration of 3500
        // scores 10 and a duration of exactly 3000 scores 2, because the test is strictly greater.
        sentence.score = duration > points.thresholdTime ? points.maxPoints : points.minPoints;
        // Kept so that getSentenceAudioPath can play it later; reading the same sentence again
        // overwrites it.
        recordingPaths[currentIndex] = recordingPath;
        replaceFragmentWithTransition(ResultFragment.newInstance(currentIndex, recordingPath), R.id.container_main, "FragmentReadingResult");
    }

    @Override
    public boolean isWritingFinished() {
        // True when every counted recording has been written; for example, 3 started and 2 written
        // gives false.
        return recordingsWritten >= recordingsStarted;
    }

    /**
     * Called by WavRecorder once a recording is written; the result screen then offers playback.
     */
    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Incremented on the UI thread, the same thread that runs the other counter
                // updates and the checks of isWritingFinished here.
                recordingsWritten++;
                ResultFragment result = (ResultFragment) getSupportFragmentManager().findFragmentByTag("FragmentReadingResult");
                // The button is shown only when nothing is still being written and the result
                // screen is present with its view created; otherwise this call only counts.
                if (isWritingFinished() && result != null && result.getView() != null) {
                    result.showListenButton();
                }
            }
        });
    }

    @Override
    public String getQuestionText() {
        return sentences.get(currentIndex).text;
    }

    /**
     * questionNumber is one-based, so it is also the index of the next sentence.
     */
    @Override
    public void onContinue(int questionNumber) {
        // With five sentences, finishing index 4 passes 5, which equals the size and opens the
        // level-complete screen.
        currentIndex = questionNumber;
        if (currentIndex < sentences.size()) {
            showSentence();
        } else {
            showLevelComplete();
        }
    }

    /**
     * From a sentence's result this reads the same sentence again; from the level-complete screen
     * the level starts over.
     */
    @Override
    public void onRetry() {
        SoundPlayer.getInstance().stop();
        // Only the level-complete screen leaves currentIndex at sentences.size(), which is how the
        // two callers are told apart.
        if (currentIndex >= sentences.size()) {
            currentIndex = 0;
        }
        showSentence();
    }

    @Override
    public void onBeforePlay() {
        SoundPlayer.getInstance().stop();
    }

    private void showLevelComplete() {
        // Moving currentIndex to the end lets onRetry recognise this screen and makes
        // currentSentence return null.
        currentIndex = sentences.size();
        replaceFragmentWithTransition(new LevelCompleteFragment(), R.id.container_main, "FragmentReadingLevelComplete");
    }

    @Override
    public List<ReadAloudSentenceRecord> getSentences() {
        return sentences;
    }

    @Override
    public String getSentenceAudioPath(int position) {
        // Null for a sentence not yet recorded; position must be below sentences.size().
        return recordingPaths[position];
    }

    /**
     * The level-complete screen's Continue ends the level; onLearningEnd then calls this again when
     * nothing was unlocked, and that second call returns to the ladder.
     */
    @Override
    public void onContinue() {
        if (!levelFinished) {
            levelFinished = true;
            finishLevel();
            onLearningEnd(4);
            return;
        }
        Intent intent = new Intent(getApplicationContext(), ActivityReadAloudLadder.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Adds the sentences' points and, when this was the highest level reached, opens the next one.
     */
    private void finishLevel() {
        // Sums the scores that onRecordingFinished set; a sentence never recorded adds whatever
        // score it was loaded with.
        int total = 0;
        for (ReadAloudSentenceRecord sentence : sentences) {
            total += sentence.score;
        }
        addUserPoints(total);
        completionState = 4;
        // Only the highest level reached moves the counter on; replaying an earlier level still
        // adds points but unlocks nothing.
        if (AppPreferences.getCounter(this, "CURRENT_READ_ALOUD_LEVEL") == level) {
            AppPreferences.setCounter(this, "CURRENT_READ_ALOUD_LEVEL", level + 1);
            AppPreferences.incrementDailyCounter(this, "WEEKLY_RA_LEVELS");
            onIntroFinished();
        }
    }

    @Override
    public void onQuitConfirmed() {
        // The level is marked incomplete before the quit is logged and the ladder is opened.
        completionState = 1;
        AnalyticsLogger.getInstance2(getApplicationContext()).logIncomplete("ActivityReading", getString(R.string.label_readAloud_heading), "FragmentQuitDialog", level);
        startActivity(new Intent(getApplicationContext(), ActivityReadAloudLadder.class));
        finish();
    }

    @Override
    public void onQuitCancelled() {
        dismissQuitDialog();
    }

    @Override
    public boolean canLeave() {
        // Leaving is allowed only after the level data has loaded and been applied in onResult.
        return dataLoaded;
    }

    @Override
    protected int getContainerId() {
        return R.id.container_main;
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_RA_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_READ_ALOUD_TIME";
    }

    @Override
    public Integer getIconResId() {
        return 4;
    }
}
