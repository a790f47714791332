/*
 * Builds the story-retell level list for the ladder screen. On a background thread it refills the
 * inherited items list with id and title rows, capped at the user's current level, and shows the
 * ladder fragment when the result arrives. Picking a level starts ActivityStoryRetell with that
 * level's id.
 */
package com.torrenia.englishdost4.skills.storyRetell.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityLadderBase;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.storyRetell.data.StoryRetellItem;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityStoryRetellLadder extends ActivityLadderBase
{
    @Override
    public String getLevelPreferenceKey() {
        return "CURRENT_STORY_RETELL_LEVEL";
    }

    @Override
    protected void loadLevels() {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public Object compute() {
                try {
                    // Cleared first so a repeated load does not append duplicate rows.
                    items.clear();
                    loadConversation(6);
                    // The level becomes the row LIMIT in listAll: level 3 shows the first three
                    // rows by id; the stored counter is used when no conversation level was
                    // loaded.
                    int level = conversationLevel == null?
                            AppPreferences.getCounter(ActivityStoryRetellLadder.this, "CURRENT_STORY_RETELL_LEVEL")
                            : conversationLevel.level;

                    // Errors are logged and swallowed, leaving items empty or partly filled, but
                    // onResult still runs.
                    items.addAll(StoryRetellItem.listAll(getApplicationContext(), "id", level));
                    AnalyticsLogger.logDebug("StoryRetellLadder", "levels: " + items.size());
                } catch (Exception e) {
                    AnalyticsLogger.getInstance(getApplicationContext()).reportError(e);
                    AnalyticsLogger.logError("StoryRetellLadder", "error fetching data", e);
                }
                return true;
            }

            @Override
            public void onResult(Object ignored) {
                // ladderLoaded is set even when the fragment is skipped.
                if (quitEnabled && !shouldSkipLoading()) {
                    showLadderFragment();
                }
                ladderLoaded = true;
            }
        });
    }

    @Override
    public int getThemeColor() {
        return R.color.colorYellowishRed;
    }

    @Override
    protected void onLevelSelected(Level item) {
        Intent intent = new Intent(this, ActivityStoryRetell.class);
        // Read back in ActivityStoryRetell.onCreate as the level to play.
        intent.putExtra("LEVEL", item.id);
        startActivity(intent);
    }

    @Override
    protected String onIntroFinished() {
        return "Story Retell";
    }
}
