/*
 * Shows the overall progress screen. In onCreate a background job loads conversation data, reads
 * the current conversation level and the size of the conversation table, and turns them into a
 * whole percentage. When the job reports back, OverallProgressFragment is placed in
 * container_main. The fragment then calls back through DataCommunicator for that percentage and
 * for its two buttons, and both buttons reset selectedNavItem to -1.
 */
package com.torrenia.englishdost4.navigationitems.overallProgress;

import android.os.AsyncTask;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.db.Badge;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityOverallProgress extends BaseLearningActivity implements
        OverallProgressFragment.DataCommunicator {

    /**
     * Set by the background job and read by the fragment through getStoryProgress. The fragment is
     * created only in onResult, so it is not built before compute has run.
     */
    private int progressPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overall_progress);
        loadProgress();
    }

    private void loadProgress() {
        new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public Object compute() {
                loadConversation(0);
                int currentLevel = AppPreferences.getCurrentConversationLevel(ActivityOverallProgress.this);
                int totalSize = Badge.Table.querySize(ActivityOverallProgress.this, CharacterData.getDbName
                        (ActivityOverallProgress.this), "Conversation");
                // Integer percentage, truncated toward zero: level 5 of 12 gives 500 / 12 = 41.
                progressPercent = currentLevel * 100 / totalSize;
                return null;
            }

            @Override
            public void onResult(Object result) {
                super.onResult(result);
                showFragment(new OverallProgressFragment(), R.id
                        .container_main);
            }
        });
    }

    @Override
    public void onContinueClicked() {
        selectedNavItem = -1;
        navigateHome();
    }

    @Override
    public void onCloseClicked() {
        onBackPressed();
    }

    @Override
    public int getStoryProgress() {
        return progressPercent;
    }

    @Override
    protected int getContainerId() {
        return R.id.container_main;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        selectedNavItem = -1;
    }
}
