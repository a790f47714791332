/*
 * Runs one story-retell level. Once audio and storage permissions are held, it loads the level's
 * story and point thresholds on a background thread. Listener callbacks then move the user through
 * the intro, story, retell and result fragments. Recording and playback share one fixed file path,
 * and the recording time reported on completion sets the score. Continuing from the result screen
 * may unlock the next level in preferences before returning to the ladder activity, and
 * storyLoaded stops the load from running again once it has completed.
 */
package com.torrenia.englishdost4.skills.storyRetell.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.PermissionUtils;
import com.torrenia.englishdost4.common.utils.SoundPlayer;
import com.torrenia.englishdost4.common.utils.WavRecorder;
import com.torrenia.englishdost4.skills.storyRetell.data.StoryRetellItem;
import com.torrenia.englishdost4.skills.storyRetell.data.StoryRetellLevelPoints;
import com.torrenia.englishdost4.skills.storyRetell.fragments.StoryRetellIntroFragment;
import com.torrenia.englishdost4.skills.storyRetell.fragments.StoryRetellResultFragment;
import com.torrenia.englishdost4.skills.storyRetell.fragments.StoryRetellRetellFragment;
import com.torrenia.englishdost4.skills.storyRetell.fragments.StoryRetellStoryFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.io.File;
import java.util.Arrays;

public class ActivityStoryRetell extends BaseLearningActivity implements FragmentCallbacks.NavigationListener,
        StoryRetellIntroFragment.IntroListener, StoryRetellResultFragment.ResultListener,
        StoryRetellRetellFragment.RetellListener,
        StoryRetellStoryFragment.StoryListener
{
    /**
     * The recording lives on external storage, which is why storage permission is needed before
     * loading; every recording is finished to this one path and onListen plays it back from here.
     */
    private static final String recordingPath =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "englishdost4" + File.separator + "retell.vaw";
    WavRecorder recorder = new WavRecorder();
    private StoryRetellItem storyItem;
    private StoryRetellLevelPoints levelPoints;
    /**
     * Set by onRecordingComplete and compared against levelPoints.thresholdTime in getScore.
     */
    private long elapsedTime;
    /**
     * Toggled only by onListen, so it tracks whether playback of the recording was started, not
     * whether the recorder is capturing.
     */
    private boolean recording;
    private int level;
    /**
     * Set only in the load's onResult after the intro is shown, so a load that returns while
     * quitEnabled is false leaves it false and a later permission pass loads again.
     */
    private boolean storyLoaded;

    public ActivityStoryRetell() {
        fragmentTags = Arrays.asList("FragmentSRRetell");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ladder's onLevelSelected puts the chosen item's id here; level 1 is used when the
        // extra is absent.
        level = getIntent().getIntExtra("LEVEL", 1);
        checkPermissionsAndLoad();
    }

    private void loadStoryIfNeeded() {
        if(! storyLoaded) {
            loadStoryData();
        }
    }

    public void checkPermissionsAndLoad() {
        // Storage permission is only requested once audio permission is granted
        if(PermissionUtils.requestAudioPermission(this) && PermissionUtils.requestStoragePermissions(this)) {
            loadStoryIfNeeded();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // This branch handles the Record Audio result: on a grant it goes on to the storage
        // request, and loading happens here only if storage is already held, otherwise in the 111
        // branch once that result arrives; a denial finishes the activity.
        if(requestCode == 114) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(PermissionUtils.requestStoragePermissions(this)) {
                    loadStoryIfNeeded();
                }
            } else {
                Toast.makeText(this, "Record Audio permission is required for this activity! try again", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        if(requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadStoryIfNeeded();
            } else {
                Toast.makeText(this, "write files permission is required for this activity! try again", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void loadStoryData() {
        // compute does the database reads through the thread-pool executor, and onResult then
        // shows the intro.
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            public Boolean loadData() {
                // Exceptions are logged and swallowed, so loadData always returns true and the
                // intro still appears; storyItem can then stay null, which getStory and getScore
                // handle with fallbacks.
                try {
                    loadConversation(6);
                    storyItem = StoryRetellItem.findById(getApplicationContext(), level);
                    levelPoints = StoryRetellLevelPoints.findByLevel(getApplicationContext(), level);
                } catch (Exception e) {
                    AnalyticsLogger.getInstance(getApplicationContext()).reportError(e);
                    AnalyticsLogger.logError("ActivityStoryRetell", "error fetching data", e);
                }
                return true;
            }

            @Override
            public Object compute() {
                return loadData();
            }

            @Override
            public void onResult(Object result) {
                // While quitEnabled is false the intro is not shown and storyLoaded is left false.
                if (!quitEnabled)
                    return;

                showIntroFragment();
                storyLoaded = true;
            }
        });
    }

    private void showIntroFragment() {
        // Each screen change records a one-letter history marker before replacing the fragment in
        // the shared container.
        recordHistory("I");
        replaceFragmentWithTransition(new StoryRetellIntroFragment(), R.id.containerFragment, "FragmentSRIntro");
    }

    @Override
    public void onIntroContinue() {
        recordAction(1);
        recordHistory("S");
        // The NUX flag is read before it is stored, so the story fragment gets true only on the
        // first visit; afterwards this and onReadAgain both pass false.
        replaceFragmentWithTransition(StoryRetellStoryFragment.newInstance(!AppPreferences.getPreferences(getApplicationContext()).getBoolean("STORY_RETELL_NUX_DONE", false)), R.id.containerFragment, "FragmentSRStory");
        AppPreferences.getPreferences(getApplicationContext()).edit().putBoolean("STORY_RETELL_NUX_DONE", true).apply();
    }

    @Override
    public void onStoryContinue() {
        recordAction(1);
        recordHistory("Q");
        replaceFragmentWithTransition(new StoryRetellRetellFragment(), R.id.containerFragment, "FragmentSRRetell");
    }

    @Override
    public String getStory() {
        // Falls back to an empty story when loading failed or found no row.
        return storyItem == null? "" : storyItem.text;
    }

    @Override
    public void onReadAgain() {
        recordAction(2);
        recordHistory("S");
        // Finishes any recording in progress to recordingPath and stops playback before returning
        // to the story screen.
        onRecordStop();
        SoundPlayer.getInstance().stop();
        replaceFragmentWithTransition(StoryRetellStoryFragment.newInstance(false), R.id.containerFragment, "FragmentSRStory");
    }

    @Override
    public void onRetry() {
        // Retrying from the result screen takes the same path as reading the story again.
        onReadAgain();
    }

    @Override
    public void onResultContinue() {
        lastActionId = 1;
        completionState = 4;
        SoundPlayer.getInstance().stop();
        // Example: with 3 stored and level 3 played, the stored level becomes 4 and the weekly
        // counter is incremented; replaying level 2 changes neither.
        int levelNoDB = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_STORY_RETELL_LEVEL", 1);
        // Only unlock the next level when the current highest level was played
        if (level == levelNoDB) {
            AppPreferences.getPreferences(getApplicationContext()).edit().putInt("CURRENT_STORY_RETELL_LEVEL", levelNoDB + 1).apply();
            AppPreferences.incrementDailyCounter(this, "WEEKLY_SR_LEVELS");
            onIntroFinished();
        }
        onLearningEnd(6);
    }

    @Override
    protected void onContinue() {
        Intent intent = new Intent(getApplicationContext(), ActivityStoryRetellLadder.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing ladder instance in the back stack come forward
        // with the activities above it cleared, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onListen() {
        recordAction(3);
        // The first call starts playing the saved recording and the next call stops it,
        // alternating on each tap.
        if (recording) {
            SoundPlayer.getInstance().stop();
            recording = false;
        } else {
            SoundPlayer.getInstance().play(recordingPath);
            recording = true;
        }
    }

    @Override
    public void onRecordStart() {
        recorder.startRecording();
    }

    @Override
    public void onRecordStop() {
        // Stopping the recorder writes the captured audio to the same path that onListen plays.
        recorder.finishRecording(recordingPath, null);
    }

    @Override
    public void onSecondAttempt() {
        recordAction(3);
    }

    @Override
    public void onRecordingComplete(long time) {
        recordAction(1);
        recordHistory("F");
        // Stored before the result fragment is shown, so getScore reads this attempt's time.
        elapsedTime = time;
        replaceFragmentWithTransition(new StoryRetellResultFragment(), R.id.containerFragment, "FragmentSRResult");
    }

    @Override
    public int getScore() {
        // Retellings longer than the level's threshold earn the maximum points
        if (storyItem != null && levelPoints != null) {
            // Strict comparison: with a threshold of 60, a time of 75 earns maxPoints while
            // exactly 60 earns minPoints; with no matching points row all three values are 0, so
            // the score is 0.
            if (elapsedTime > levelPoints.thresholdTime) {
                storyItem.score = levelPoints.maxPoints;
            } else {
                storyItem.score = levelPoints.minPoints;
            }
        }
        // Returns 10 when no story was loaded; each call rewrites storyItem.score.
        return storyItem == null? 10 : storyItem.score;
    }

    @Override
    public void onQuitConfirmed() {
        completionState = 1;
        AnalyticsLogger.getInstance2(getApplicationContext())
                .logIncomplete("ActivityStoryRetell", getString(R.string.label_storyRetell_heading), "FragmentQuitDialog", level);
        // Goes back to the ladder without the clear-top flag that onContinue sets.
        startActivity(new Intent(getApplicationContext(), ActivityStoryRetellLadder.class));
        finish();
    }

    @Override
    public void onQuitCancelled() {
        dismissQuitDialog();
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_SR_TIME";
    }

    @java.lang.Override
    public String getScreenTitle() {
        return "TOTAL_STORY_RETELL_TIME";
    }

    @java.lang.Override
    public java.lang.Integer getIconResId() {
        return 6;
    }

    @Override
    protected int getContainerId() {
        return R.id.containerFragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
