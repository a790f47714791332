package com.torrenia.englishdost4.skills.pointOfView.activities;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.PermissionUtils;
import com.torrenia.englishdost4.common.utils.SoundPlayer;
import com.torrenia.englishdost4.common.utils.WavRecorder;
import com.torrenia.englishdost4.common.utils.loading.Finishable;
import com.torrenia.englishdost4.skills.pointOfView.ShareBottomSheetFragment;
import com.torrenia.englishdost4.skills.pointOfView.data.PovMainQuestion;
import com.torrenia.englishdost4.skills.pointOfView.data.PovPoints;
import com.torrenia.englishdost4.skills.pointOfView.data.SubPointer;
import com.torrenia.englishdost4.skills.pointOfView.speak.NewPointerFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.OldPointerFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PointOfViewStartFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PointerGuideFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PovResultFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.PovSpeakFragment;
import com.torrenia.englishdost4.skills.pointOfView.speak.StartScreenFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Point of view at the current level: the question, the pointer guide where the user reads,
 * answers and adds pointers, the recorded answer with the chosen pointers listed, and its result.
 * Pointer ids handed to the pointer cards are one-based positions in the pointer list.
 */
public class ActivityPovStart extends BaseLearningActivity implements Finishable,
        FragmentCallbacks.NavigationListener,
        PointOfViewStartFragment.PointOfViewStartListener, StartScreenFragment.StartScreenListener,
        PointerGuideFragment.PointerGuideHost, OldPointerFragment.OldPointerListener,
        NewPointerFragment.NewPointerListener, PovSpeakFragment.PovSpeakCallbacks,
        PovResultFragment.PovResultListener {

    /** The guide shows four pointer bubbles; the user may add pointers up to that many. */
    private static final int MAX_POINTERS = 4;

    private int level;
    private boolean dataLoaded;
    private boolean levelFinished;
    private PovMainQuestion question = new PovMainQuestion();
    private PovPoints povPoints = new PovPoints();
    private List<SubPointer> pointers = new ArrayList<>();
    private final List<SubPointer> chosenPointers = new ArrayList<>();
    private final WavRecorder recorder = new WavRecorder();
    private long recordStartTime;
    private String audioPath;
    private int points;
    /** Recordings handed to WavRecorder, and those it has finished writing. */
    private int recordingsStarted;
    private int recordingsWritten;

    public ActivityPovStart() {
        fragmentTags = Arrays.asList("FragmentPovSpeak", "FragmentPointerGuide");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        level = AppPreferences.getCounter(this, "CURRENT_POV_LEVEL");
        if (PermissionUtils.requestAudioPermission(this) && PermissionUtils.requestStoragePermissions(this)) {
            loadQuestionIfNeeded();
        }
    }

    /**
     * 114 is the audio request and 111 the storage request, as in the other recording exercises.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 114) {
            if (!granted) {
                Toast.makeText(this, "Record Audio permission is required for this activity! try again", Toast.LENGTH_LONG).show();
                finish();
            } else if (PermissionUtils.requestStoragePermissions(this)) {
                loadQuestionIfNeeded();
            }
        }
        if (requestCode == 111) {
            if (!granted) {
                Toast.makeText(this, "write files permission is required for this activity! try again", Toast.LENGTH_LONG).show();
                finish();
            } else {
                loadQuestionIfNeeded();
            }
        }
    }

    private void loadQuestionIfNeeded() {
        if (dataLoaded) {
            return;
        }
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public Object compute() {
                loadConversation(7);
                question = PovMainQuestion.loadById(getApplicationContext(), level);
                povPoints = PovPoints.loadByLevel(getApplicationContext(), level);
                pointers = SubPointer.loadByMainId(getApplicationContext(), String.valueOf(question.questionId));
                return null;
            }

            @Override
            public void onResult(Object ignored) {
                if (!quitEnabled) {
                    return;
                }
                dataLoaded = true;
                replaceFragmentWithTransition(new PointOfViewStartFragment(), R.id.containerFragment, "FragmentPovStart");
            }
        });
    }

    /** The start button's text. */
    @Override
    public String getStartButtonText() {
        return question.levelName != null ? question.levelName : "Level " + level;
    }

    /** The start button: the question and the mic. */
    @Override
    public void onStartButtonClicked() {
        recordAction(1);
        showSpeakScreen();
    }

    private void showSpeakScreen() {
        replaceFragmentWithTransition(PovSpeakFragment.newInstance(!chosenPointers.isEmpty()), R.id.containerFragment, "FragmentPovSpeak");
    }

    @Override
    public void onGuideClicked() {
        recordAction(2);
        replaceFragmentWithTransition(new StartScreenFragment(), R.id.containerFragment, "FragmentPovGuideStart");
    }

    @Override
    public void onStartAnimationEnd() {
        replaceFragmentWithTransition(new PointerGuideFragment(), R.id.containerFragment, "FragmentPointerGuide");
    }

    @Override
    public int getPointerCount() {
        return pointers.size();
    }

    /** A filled slot holds a pointer the user wrote, which has no question of its own. */
    @Override
    public boolean isPointerFilled(int i) {
        return i < pointers.size() && pointers.get(i).question == null;
    }

    @Override
    public String getPointerQuestion(int position) {
        return pointers.get(position - 1).question;
    }

    @Override
    public String getSampleAnswer(int position) {
        return pointers.get(position - 1).sampleAnswer;
    }

    @Override
    public String getUserAnswer(int position) {
        return pointers.get(position - 1).storedAnswer;
    }

    @Override
    public void saveAnswer(String answer, int position) {
        SubPointer pointer = pointers.get(position - 1);
        pointer.storedAnswer = answer;
        SubPointer.saveAnswer(this, pointer);
    }

    /** True once no more pointers may be added. */
    @Override
    public boolean isLastPointer() {
        return pointers.size() >= MAX_POINTERS;
    }

    @Override
    public int addPointer(String answer) {
        pointers.add(SubPointer.addPointer(this, question.questionId, answer));
        return pointers.size();
    }

    @Override
    public void updatePointerText(String answer, int position) {
        SubPointer pointer = pointers.get(position - 1);
        pointer.sampleAnswer = answer;
        SubPointer.saveSampleAnswer(this, pointer);
    }

    /** The guide's Record button on its last card. */
    @Override
    public void submitAnswers(Integer[] positions) {
        onPointersChosen(positions);
    }

    /**
     * Keeps the pointers at the given zero-based positions; a position of a pointer added but never
     * saved has no pointer and is skipped.
     */
    @Override
    public void onPointersChosen(Integer[] positions) {
        chosenPointers.clear();
        for (Integer position : positions) {
            if (position < pointers.size()) {
                chosenPointers.add(pointers.get(position));
            }
        }
        showSpeakScreen();
    }

    @Override
    public List<SubPointer> getPointers() {
        return chosenPointers;
    }

    /** The question text. */
    @Override
    public String getPovQuestion() {
        return question.question;
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onRecordStart() {
        recordStartTime = System.currentTimeMillis();
        recorder.startRecording();
    }

    /**
     * The answer scores maxPoint when it is longer than the level's threshold, else minPoint.
     */
    @Override
    public void onRecordStop() {
        long seconds = (System.currentTimeMillis() - recordStartTime) / 1000;
        points = seconds > povPoints.thresholdTime ? povPoints.maxPoint : povPoints.minPoint;
        audioPath = recorder.recordToNewFile(level, question.questionId, AppPreferences.getUserId(this), this);
        recordingsStarted++;
        recordAction(1);
        replaceFragmentWithTransition(PovResultFragment.newInstance(isWritingFinished()), R.id.containerFragment, "FragmentPovResult");
    }

    @Override
    public boolean isWritingFinished() {
        return recordingsWritten >= recordingsStarted;
    }

    /** Called by WavRecorder once the answer is written; playback is then offered. */
    @Override
    public void onFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordingsWritten++;
                PovResultFragment result = (PovResultFragment) getSupportFragmentManager().findFragmentByTag("FragmentPovResult");
                if (isWritingFinished() && result != null && result.getView() != null) {
                    result.updateAudioState(true);
                }
            }
        });
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public void onPlayStarted() {
        SoundPlayer.getInstance().play(audioPath);
    }

    @Override
    public void onPlayStopped() {
        SoundPlayer.getInstance().stop();
    }

    @Override
    public void onShare() {
        ShareBottomSheetFragment.newInstance(points).show(getSupportFragmentManager(), "FragmentShare");
    }

    @Override
    public void onRetry() {
        SoundPlayer.getInstance().stop();
        recordAction(3);
        showSpeakScreen();
    }

    /**
     * The result's Continue ends the level; onLearningEnd then calls this again when nothing was
     * unlocked, and that second call returns to the dashboard.
     */
    @Override
    public void onContinue() {
        SoundPlayer.getInstance().stop();
        if (!levelFinished) {
            levelFinished = true;
            addUserPoints(points);
            completionState = 4;
            AppPreferences.setCounter(this, "CURRENT_POV_LEVEL", level + 1);
            AppPreferences.incrementDailyCounter(this, "WEEKLY_POV_LEVELS");
            onIntroFinished();
            onLearningEnd(7);
            return;
        }
        openDashboard();
    }

    @Override
    public void onQuitConfirmed() {
        completionState = 1;
        openDashboard();
    }

    @Override
    public void onQuitCancelled() {
        dismissQuitDialog();
    }

    @Override
    public boolean canLeave() {
        return dataLoaded;
    }

    @Override
    protected int getContainerId() {
        return R.id.containerFragment;
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_POV_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_POV_TIME";
    }

    @Override
    public Integer getIconResId() {
        return 7;
    }
}
