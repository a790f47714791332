/*
 * Shows a placeholder fragment, loads conversation 1 in the background and then swaps in that
 * conversation's intro fragment. The started flag ties the steps together. While it is false,
 * every onResume starts a new load and canLeave refuses to leave. A successful load sets it,
 * clears the first-open preference and shows the intro. When the intro finishes, the conversation
 * screen opens and this screen closes.
 */
package com.torrenia.englishdost4.games.conversation.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.games.conversation.data.ConversationNative;
import com.torrenia.englishdost4.games.conversation.fragments.EpisodeIntroFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityConversationWelcome extends ActivityBase implements EpisodeIntroFragment.EpisodeIntroListener {

    private ConversationNative conversation;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        started = false;

        // Placeholder shown until the intro fragment replaces it in the same container.
        replaceFragmentWithTransition(new GenericFragment(), R.id.containerFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries on each resume until a load has succeeded, so a failed lookup is tried again
        // when the user returns.
        if (! started)
            loadConversation();
    }

    private void loadConversation() {
        BackgroundTask task = new BackgroundTask();
        // The thread pool executor may run this job alongside other background tasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public void onResult(Object result) {
                onPostLoad((Boolean) result);
            }

            @Override
            public Object compute() {
                return loadData();
            }

            public Boolean loadData() {
                try {
                    // Always loads the conversation with id 1. An exception is logged and leaves
                    // conversation unchanged.
                    conversation = ConversationNative.findById(getApplicationContext(), 1);
                } catch (Exception e) {
                    AnalyticsLogger.getInstance2(getApplicationContext()).logException(e);
                }
                // The result is always true; onPostLoad decides from the conversation field
                // instead.
                return true;
            }

            public void onPostLoad(Boolean ignored) {
                if (! quitEnabled)
                    return;

                // Conversation is null when the lookup failed or found no row; onResume retries.
                if (conversation == null)
                    return;
                final EpisodeIntroFragment fragment = EpisodeIntroFragment.newInstance(conversation.name);
                // FIRST_OPEN is cleared only after a conversation was loaded.
                AppPreferences.getPreferences(getApplicationContext()).edit().putBoolean("FIRST_OPEN", false).apply();

                replaceFragmentWithTransition(fragment, R.id.containerFragment);
                // Setting started stops further reloads in onResume and lets canLeave return true.
                started = true;
            }

        });
    }

    @Override
    public void onIntroFinished() {
        // The value 4 is written to the base class's completionState before the screen hands off.
        completionState = 4;
        Intent intent = new Intent(this, ActivityConversation.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean canLeave() {
        return started;
    }
}
