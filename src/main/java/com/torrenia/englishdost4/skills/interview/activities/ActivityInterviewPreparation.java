/*
 * Runs one interview preparation level as a chain of fragments in containerFragment. onCreate
 * reads the LEVEL extra and asks for audio, then storage permission. Once both are granted, the
 * level's row loads in the background, text-to-speech starts, and the startup fragment replaces a
 * placeholder. Fragment listener callbacks move the user on: startup to prep, prep to the swipe
 * screens with swiping on or off, recording stop to results, and results back to prep or on to the
 * ladder. Finishing the current frontier level advances the stored interview level that the ladder
 * reads.
 */
package com.torrenia.englishdost4.skills.interview.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.PermissionUtils;
import com.torrenia.englishdost4.common.utils.TextToSpeechHelper;
import com.torrenia.englishdost4.skills.interview.fragment.ParagraphFragment;
import com.torrenia.englishdost4.skills.interview.fragment.PrepFragment;
import com.torrenia.englishdost4.skills.interview.fragment.QuestionScreenFragment;
import com.torrenia.englishdost4.skills.interview.fragment.ReadyFragment;
import com.torrenia.englishdost4.skills.interview.fragment.ResultFragment;
import com.torrenia.englishdost4.skills.interview.fragment.SpeakFragment;
import com.torrenia.englishdost4.skills.interview.fragment.StartupFragment;
import com.torrenia.englishdost4.skills.interview.fragment.SwipeFragment;
import com.torrenia.englishdost4.skills.interview.model.InterviewPreparation;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.io.File;
import java.util.Arrays;

public class ActivityInterviewPreparation extends ActivityBase implements FragmentCallbacks.NavigationListener, ResultFragment.ResultListener, PrepFragment.PrepListener, StartupFragment.StartupListener, SwipeFragment.SwipeListener, QuestionScreenFragment.QuestionListener, ParagraphFragment.ParagraphListener, ReadyFragment.ReadyListener, SpeakFragment.SpeakListener {

    /**
     * Level id taken from the LEVEL extra; 1 if absent.
     */
    int level;
    /**
     * Set once the load result arrives, so later permission callbacks do not start another load.
     */
    private boolean dataLoaded;
    /**
     * Null until the background load finishes, and stays null if no row has this id.
     */
    private InterviewPreparation preparation;
    /**
     * Passed to both SwipeFragment and ResultFragment, so both receive the same file path.
     */
    private final String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "englishdost4"
            + File.separator +"interviewPrep.vaw" ;
    /**
     * True when the swipe fragment was opened from onStartClicked, false when opened from
     * onPrepStartClicked.
     */
    boolean swipeEnabled;

    public ActivityInterviewPreparation() {
        // Tags for the swipe container and its four screens, kept in the inherited fragmentTags
        // list.
        fragmentTags = Arrays.asList("FragmentInterviewPrepSwipe"
                , "FragmentInterviewPrepSwipeScreen1"
                , "FragmentInterviewPrepSwipeScreen2"
                , "FragmentInterviewPrepSwipeScreen3"
                , "FragmentInterviewPrepSwipeScreen4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before any fragment is placed in containerFragment.
        setContentView(R.layout.activity_interview_prepartion);
        level = getIntent().getIntExtra("LEVEL", 1);
        requestPermissionsAndLoad();
    }

    private void loadPreparation() {
        // A GenericFragment fills the container while the row loads.
        replaceFragmentWithTransition(new GenericFragment(), R.id.containerFragment);
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {

            @Override
            public Object compute() {
                // Reads the full row for this level; a missing id leaves preparation null.
                preparation = InterviewPreparation.getById(ActivityInterviewPreparation.this, level);
                return null;
            }

            @Override
            public void onResult(Object result) {
                if (quitEnabled) {
                    // The startup fragment is shown only from this callback, so it appears once
                    // text-to-speech reports ready.
                    TextToSpeechHelper.initTts(getApplication(), new TextToSpeechHelper.InitCallback() {

                        @Override
                        public void onComplete() {
                            replaceFragmentWithTransition(new StartupFragment(), R.id.containerFragment, "FragmentInterviewPrepStart");
                        }
                    });
                    // Marked loaded right away, before the text-to-speech callback fires.
                    dataLoaded = true;
                }
            }
        });
    }

    /**
     * Audio permission is checked first and storage only after it. When either check returns
     * false, loading waits for onRequestPermissionsResult, which continues the same chain.
     */
    public void requestPermissionsAndLoad() {
        boolean granted;
        granted = PermissionUtils.requestAudioPermission(this);
        if (granted) {
            granted = PermissionUtils.requestStoragePermissions(this);
            if (granted) {
                loadIfPermitted();
            }
        }
    }

    private void loadIfPermitted() {
        if (!dataLoaded) {
            loadPreparation();
        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 114: record audio request
        if (requestCode == 114) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After audio is granted, the storage check follows, keeping the order used in
                // requestPermissionsAndLoad.
                boolean granted = PermissionUtils.requestStoragePermissions(this);
                if (granted) {
                    loadIfPermitted();
                }
            } else {
                Toast.makeText(this, "Record Audio permission is required for this activity! try again",
                        Toast.LENGTH_LONG).show();
                // Denying either permission ends the activity without loading.
                finish();
            }
        }

        // 111: write storage request
        if (requestCode == 111) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // loadIfPermitted skips the load if it already completed.
                loadIfPermitted();
            } else {
                Toast.makeText(this, "write files permission is required for this activity! try again",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    @Override
    public InterviewPreparation getData() {
        return this.preparation;
    }

    @Override
    public void onSpeak() {
        showHintsDialog();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStartupStartClicked() {
        // The startup and prep screens share the same fragment tag.
        replaceFragmentWithTransition(new PrepFragment(), R.id.containerFragment, "FragmentInterviewPrepStart");
    }

    @Override
    public void onStartClicked() {
        swipeEnabled = true;
        // Same fragment and path as onPrepStartClicked; only the swipe flag differs.
        replaceFragmentWithTransition(SwipeFragment.newInstance(swipeEnabled, this.filePath), R.id.containerFragment, "FragmentInterviewPrepSwipe");
    }

    @Override
    public void onRecordStop() {
        replaceFragmentWithTransition(ResultFragment.newInstance(this.filePath), R.id.containerFragment, "FragmentInterviewPrepResult");
    }

    @Override
    public void onPrepStartClicked() {
        swipeEnabled = false;
        replaceFragmentWithTransition(SwipeFragment.newInstance(swipeEnabled, this.filePath), R.id.containerFragment, "FragmentInterviewPrepSwipe");
    }

    @Override
    public void onResultContinue() {

        // Only completing the stored current level advances it. With the stored value 5, finishing
        // level 5 stores 6 and bumps the weekly counter, while replaying level 3 changes nothing.
        if (AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_INTERVIEW_LEVEL", 1) == level) {
            AppPreferences.getPreferences(getApplicationContext()).edit().putInt("CURRENT_INTERVIEW_LEVEL", level + 1).apply();
            AppPreferences.incrementDailyCounter(this, "WEEKLY_INTERVIEW_LEVELS");
        }
        completionState = 4;
        // Opens the ladder, which reads CURRENT_INTERVIEW_LEVEL to choose its section.
        startActivity(new Intent(this, ActivityInterviewLadder.class));
    }

    @Override
    public void onRetry() {
        setCompletion(4);
        // A retry returns to the prep screen, not the startup screen.
        replaceFragmentWithTransition(new PrepFragment(), R.id.containerFragment, "FragmentInterviewPrepStart");
    }


    @Override
    public void onListen() {
        setCompletion(4);
    }

    @Override
    public void onSwipeFinished() {
        // Stops any answer still being spoken when the swipe screens end.
        TextToSpeechHelper.stopSpeaking();
    }

    public void showHintsDialog() {
        // Reads the loaded answer aloud, so preparation must already be loaded.
        TextToSpeechHelper.speak(preparation.answer);
    }

    @Override
    public void onQuitConfirmed() {
        // Logs the level as incomplete before returning to the ladder and closing this screen.
        AnalyticsLogger.getInstance2(getApplicationContext()).logIncomplete("ActivityInterviewPreparation", getString(R.string.label_interviewPrep_heading), "FragmentQuitDialog", level);
        startActivity(new Intent(getApplicationContext(), ActivityInterviewLadder.class));
        finish();
    }

    @Override
    public void onQuitCancelled() {
        dismissQuitDialog();
    }

    public int getLevelNumber() {
        return level;
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_INTERVIEW_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_INTERVIEW_TIME";
    }

    @Override
    public Integer getIconResId() {
        return 9;
    }

}
