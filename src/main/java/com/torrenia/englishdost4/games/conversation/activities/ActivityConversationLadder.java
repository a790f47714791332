/*
 * Loads and shows the level ladder for the player's current conversation episode. A background job
 * reads the episode and level position from preferences, loads that episode's levels from the
 * database into the shared items list and may insert a status marker into it. It then shows the
 * ladder fragment on the main thread. Tapping a level opens the conversation screen only when that
 * level is unlocked, and leaving the screen is allowed only once loading has finished.
 */
package com.torrenia.englishdost4.games.conversation.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.adapter.dashboard.StatusWrapper;
import com.torrenia.englishdost4.common.activity.ActivityLadderBase;
import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.games.conversation.data.Conversation;
import com.torrenia.englishdost4.games.conversation.data.ConversationNative;
import com.torrenia.englishdost4.games.conversation.data.Episode;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityConversationLadder extends ActivityLadderBase {

    /**
     * Row count of the Episode table, set by the background load; stays 0 if that load throws
     * first.
     */
    private int episodeCount;
    /**
     * Stays null when the lookup finds no row or the load fails.
     */
    private Episode episode;

    @Override
    protected void loadLevels() {
        // The serial executor runs queued jobs one at a time in submission order, so this load
        // never overlaps another job on that executor.
        new BackgroundTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, loadDataFromDb());
    }

    private BackgroundTask.Job loadDataFromDb() {
        return new BackgroundTask.Job() {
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
                    // Both keys default to 1, so a fresh install starts at episode 1, level 1.
                    int season = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_EPISODE", 1);
                    int level = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_CONVERSATION_LEVEL", 1);
                    AnalyticsLogger.debug("ActivityConversationLadder", "at level" + level);
                    AnalyticsLogger.debug("ActivityConversationLadder", "episdoe: " + season);

                    episode = Episode.findById(getApplicationContext(), season);
                    episodeCount = BaseTable.querySize(getApplicationContext(), CharacterData.getDbName(getApplicationContext()), Episode.EpisodeTable.TABLE_NAME);

                    // Clearing first means a second load replaces the list rather than appending
                    // duplicate levels.
                    items.clear();
                    items.addAll(ConversationNative.getLevels(getApplicationContext(), season, Conversation.ConversationTable.COL_ID));
                    // insert a status marker right after the last free level
                    int firstLocalLevel = items.get(0).id;
                    // The marker goes at list index freeLevels + 1 - firstLocalLevel; the range
                    // check keeps that index between 0 and size - 1. Example: first id 10,
                    // freeLevels 12, six levels gives index 3, after levels 10, 11 and 12. No
                    // marker is added once every level is unlocked.
                    if (! AppPreferences.getPreferences(getApplicationContext()).getBoolean("LADDER_UNLOCKED_ALL", false)
                            && freeLevels - firstLocalLevel >= -1 && freeLevels - firstLocalLevel < items.size() - 1)
                        items.add(freeLevels + 1 - firstLocalLevel, new StatusWrapper(freeLevels + 1 - firstLocalLevel));
                    AnalyticsLogger.debug("ActivityConversationLadder", "levels: " + items);
                } catch (Exception ex) {
                    AnalyticsLogger.getInstance2(getApplicationContext()).logException(ex);
                    AnalyticsLogger.error("ActivityConversationLadder", "error fetching data", ex);
                }
                // Always true, even after an exception, so the ladder is shown with whatever items
                // were loaded.
                return true;
            }

            public void onPostLoad(Boolean res) {
                // When quitEnabled is false, ladderLoaded stays false, so canLeave keeps returning
                // false.
                if (! quitEnabled)
                    return;

                AnalyticsLogger.debug("BUNDLE", "onPostExecute");
                setToolbarBackground(R.color.colorPurpleDark);
                if (! shouldSkipLoading())
                    showLadderFragment();
                ladderLoaded = true;
            }
        };
    }

    @Override
    public void onLevelSelected(Level level) {
        // Locked levels only show a toast; no activity is started.
        if (! AppUtils.isLevelUnlocked(this, level.id)) {
            showLockedToast();
            return;
        }

        Intent intent = new Intent(ActivityConversationLadder.this, ActivityConversation.class);
        intent.putExtra("LEVEL", level.id);
        startActivity(intent);
    }

    @Override
    public int getBackgroundResId() {
        return R.color.colorPurple;
    }

    @Override
    public Integer getEpisodeNumber() {
        // Null when the episode lookup found no row or failed, which hides the episode title.
        return episode == null ? null : episode.id;
    }

    @Override
    public int getTotalEpisodes() {
        return episodeCount;
    }

    @Override
    public String getLadderTitle() {
        // Returns the same string used as the preference key for the current level.
        return "CURRENT_CONVERSATION_LEVEL";
    }

    @Override
    public String getEpisodeName() {
        return episode == null ? null : episode.name;
    }

    @Override
    protected String getHeadingText() {
        return getString(R.string.label_conversation_heading);
    }

    @Override
    public boolean canLeave() {
        // Leaving is blocked until onPostLoad has set ladderLoaded.
        return ladderLoaded;
    }
}
