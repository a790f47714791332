/*
 * Runs the conversation-unlock flow shared by learning screens, with progress kept in app
 * preferences. loadConversation reads the stored unlock counters and loads the conditions for the
 * next conversation. onIntroFinished then checks those conditions against the learner's exercise
 * levels and may advance the counters. onLearningEnd uses the flags set there to show the unlocked
 * screen, the level-reached screen or onContinue, so the three must run in that order. Subclasses
 * supply the fragment container through getContainerId.
 */
package com.torrenia.englishdost4.common.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torrenia.englishdost4.common.db.LearningMilestone;
import com.torrenia.englishdost4.common.unlock.ConversationUnlockedFragment;
import com.torrenia.englishdost4.common.unlock.LevelReachedFragment;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.games.conversation.data.ConversationUnlockCondition;
import com.torrenia.englishdost4.navigationitems.ats.ActivityAts;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.List;

public abstract class BaseLearningActivity extends ActivityBase implements LevelReachedFragment.Listener, ConversationUnlockedFragment.Listener {

    /**
     * Set only by onIntroFinished when every loaded condition is met; onLearningEnd reads it to
     * choose the unlocked screen.
     */
    public boolean conditionsMet = false;
    /**
     * Condition matching the current exercise for the next conversation id; null when none
     * matched, which the level check and dashboard extra both allow for.
     */
    ConversationUnlockCondition currentConversation;
    protected List<ConversationUnlockCondition> conversationConditions;
    private boolean currentLevelReached;
    /**
     * Result of getOrCreateConversationId for the id two past the current one; onIntroFinished
     * stores one less than it as the new unlock level.
     */
    private int nextUnlockLevel = 0;

    /**
     * Must run before onIntroFinished, which needs the conditions and current conversation loaded
     * here.
     */
    public void loadConversation(int exercise) {
        int currentUnlockLevel = AppPreferences.getCounter(this, "UNLOCKED_CONVERSATION_LEVEL", 1);
        int currentUnlockId = AppPreferences.getCounter(this, "UNLOCKED_CONVERSATION_CONDITION", 1);
        int currentConversationLevel = AppPreferences.getCounter(this, "CURRENT_CONVERSATION_LEVEL", 1) - 1;
        // Lifts the stored unlock level to one below the current conversation level when that is
        // higher, e.g. unlock level 3 and conversation level 6 give 5 > 3, so 5 is saved.
        if (currentConversationLevel > currentUnlockLevel) {
            currentUnlockLevel = currentConversationLevel;
            AppPreferences.getPreferences(this).edit().putInt("UNLOCKED_CONVERSATION_LEVEL", currentUnlockLevel).apply();
        }
        // A condition id still at its default of 1 with a level above 1 is rebuilt from the level,
        // so both counters agree.
        if (currentUnlockId == 1 && currentUnlockLevel > 1) {
            currentUnlockId = ConversationUnlockCondition.findConversationId(currentUnlockLevel, this);
            AppPreferences.getPreferences(this).edit().putInt("UNLOCKED_CONVERSATION_CONDITION", currentUnlockId).apply();
        }
        // Past the highest id, conversationConditions is not reassigned and keeps its earlier
        // value, null on a fresh screen, so no unlock check is made.
        if ((currentUnlockId + 1) <= ConversationUnlockCondition.getMaxId(this)) {
            conversationConditions = ConversationUnlockCondition.getConditionsForId(this, currentUnlockId + 1);
        }
        nextUnlockLevel = ConversationUnlockCondition.getOrCreateConversationId(this, currentUnlockId + 2);
        currentConversation = ConversationUnlockCondition.findByIdAndExercise(this, currentUnlockId + 1, exercise);
        AnalyticsLogger.debug("ActivityLearning", "fetchConversationUnlockConditions: " + conversationConditions);
    }

    /**
     * When the free ladder is used up, only the ATS screen opens and neither flag is updated.
     */
    public void onIntroFinished() {
        if (AppUtils.isFreeLadderExhausted(this)){
            openFreeLevelsFinished();
        }else{
            // Taken before the condition loop, so it stays set even when a condition returns
            // early.
            currentLevelReached = isCurrentLevelReached();
            if (conversationConditions != null) {
                // any unmet condition keeps the next conversation locked
                for (ConversationUnlockCondition conversationUnlockCondition : conversationConditions) {
                    // Each exercise code maps to its own level key (default 1), and the level must
                    // be strictly above the condition level. With condition level 2, a stored
                    // level of 2 returns and 3 passes. Codes not listed here never block the
                    // unlock.
                    switch (conversationUnlockCondition.exercise) {
                        case 4:
                            if (AppPreferences.getPreferences(this).getInt("CURRENT_READ_ALOUD_LEVEL", 1) <= conversationUnlockCondition.level)
                                return;
                            break;
                        case 1:
                            if (AppPreferences.getPreferences(this).getInt("CURRENT_LEVEL", 1) <= conversationUnlockCondition.level)
                                return;
                            break;
                        case 5:
                            if (AppPreferences.getPreferences(this).getInt("CURRENT_GRAMMAR_REVISION_LEVEL", 1) <= conversationUnlockCondition.level)
                                return;
                            break;
                        case 6:
                            if (AppPreferences.getPreferences(this).getInt("CURRENT_STORY_RETELL_LEVEL", 1) <= conversationUnlockCondition.level)
                                return;
                            break;
                        case 7:
                            if (AppPreferences.getPreferences(this).getInt("CURRENT_POV_LEVEL", 1) <= conversationUnlockCondition.level)
                                return;
                            break;
                        case 12:
                            if (AppPreferences.getPreferences(this).getInt("PERIODIC_TEST_GRAMMAR_LEVEL", 1) <= conversationUnlockCondition.level)
                                return;
                    }
                }
                // Reached only when no condition returned early; moves to the next condition id
                // and, e.g. with nextUnlockLevel 4, sets the unlock level to 3.
                AppPreferences.incrementCounter(this, "UNLOCKED_CONVERSATION_CONDITION");
                if (nextUnlockLevel > 1)
                    AppPreferences.setCounter(this, "UNLOCKED_CONVERSATION_LEVEL", nextUnlockLevel - 1);
                conditionsMet = true;
            }
        }
    }

    /**
     * Opens ATS with the Free_Levels_Finished flag so that screen can tell why it was opened.
     */
    protected void openFreeLevelsFinished(){
        Intent intent = new Intent(this, ActivityAts.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("Free_Levels_Finished", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Every listed exercise needs the level to be exactly one past the conversation level.
     */
    private boolean isCurrentLevelReached() {
        boolean currentLevelReached = false;
        if (currentConversation != null) {
            switch (currentConversation.exercise) {
                case 4:
                    if (AppPreferences.getPreferences(this).getInt("CURRENT_READ_ALOUD_LEVEL", 1) == currentConversation.level + 1) {
                        currentLevelReached = true;
                    }
                    break;
                case 1:
                    if (AppPreferences.getPreferences(this).getInt("CURRENT_LEVEL", 1) == currentConversation.level + 1) {
                        currentLevelReached = true;
                    }
                    break;
                case 5:
                    if (AppPreferences.getPreferences(this).getInt("CURRENT_GRAMMAR_REVISION_LEVEL", 1) == currentConversation.level + 1) {
                        currentLevelReached = true;
                    }
                    break;
                case 6:
                    if (AppPreferences.getPreferences(this).getInt("CURRENT_STORY_RETELL_LEVEL", 1) == currentConversation.level + 1) {
                        currentLevelReached = true;
                    }
                    break;
                case 7:
                    if (AppPreferences.getPreferences(this).getInt("CURRENT_POV_LEVEL", 1) == currentConversation.level + 1) {
                        currentLevelReached = true;
                    }
                    break;

                case 12:
                    if (AppPreferences.getPreferences(this).getInt("PERIODIC_TEST_GRAMMAR_LEVEL", 1) == currentConversation.level + 1) {
                        currentLevelReached = true;
                    }
                    break;
            }
        }
        return currentLevelReached;
    }

    /**
     * Runs after onIntroFinished has set conditionsMet and currentLevelReached; with neither set,
     * control goes straight to onContinue.
     */
    public void onLearningEnd(int currentExercise) {
        if (conditionsMet) {
            AnalyticsLogger.debug("ActivityLearning", "onLearningEnd: ");
            recordMilestoneInBackground(currentExercise);
            replaceFragmentWithTransition(new ConversationUnlockedFragment(), getContainerId());
        } else {
            if (currentLevelReached)
                showLevelReached();
            else
                onContinue();
        }
    }

    /**
     * Runs the tracking update and milestone insert on the shared thread-pool executor, off the
     * main thread, passing the current conversation level plus one.
     */
    private void recordMilestoneInBackground(final int currentExercise) {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job[]{new BackgroundTask.Job() {
            @Override
            public Object compute() {
                AppUtils.checkAndCompleteTrackingExercise(currentExercise, AppPreferences.getCurrentConversationLevel(BaseLearningActivity.this) + 1, BaseLearningActivity.this);
                LearningMilestone.addRow(BaseLearningActivity.this, createMilestone());
                return null;
            }
        }});
    }

    /**
     * Builds the row from the session number, elapsed seconds cast to int, and the unlocked
     * condition counter plus one.
     */
    private LearningMilestone createMilestone() {
        return LearningMilestone.create(AppPreferences.getSessionNumber(this),
                (int) AppPreferences.getMilestoneElapsedSeconds(this),
                AppPreferences.getUnlockedConversationCondition(this) + 1);

    }

    private void showLevelReached() {
        replaceFragmentWithTransition(new LevelReachedFragment(), getContainerId());
    }

    protected abstract int getContainerId();

    @Override
    public void onBackPressed() {
        // A dismissed top fragment consumes the press; only otherwise does default back handling
        // run and the dashboard open.
        if (dismissTopFragment()) {
            // ignore, got handled
        } else {
            super.onBackPressed();
            openDashboard();
        }
    }

    @Override
    public void onDashboardRequested() {
        openDashboardAfterExercise();
    }

    protected void openDashboardAfterExercise() {
        Intent intent = new Intent(this, ActivityDashboard.class);
        // currentConversation may be null when no condition matched the exercise, so the extra is
        // only added when it is set.
        if (currentConversation != null)
            intent.putExtra("completed_exercise", currentConversation.exercise);
        // Clearing the task makes the dashboard the only activity on the back stack, and finish
        // also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    public List<ConversationUnlockCondition> getConversationConditions() {
        return conversationConditions;
    }

    @Override
    public void onNextRequested() {
        openConversation();
    }

    public void showPaymentFragment() {
        removeFragmentByTag("FragmentPayment");

    }

    /**
     * Opens ATS with a KEY_AMOUNT of 100; openAtsAmount500 below does the same with 500.
     */
    public void openAtsAmount100() {
        Intent intent = new Intent(this, ActivityAts.class);
        intent.putExtra("KEY_AMOUNT", 100);
        startActivity(intent);
    }

    public void openAtsAmount500() {
        Intent intent = new Intent(this, ActivityAts.class);
        intent.putExtra("KEY_AMOUNT", 500);
        startActivity(intent);
    }
}
