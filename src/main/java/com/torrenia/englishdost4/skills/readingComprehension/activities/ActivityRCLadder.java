/*
 * Builds the reading comprehension level ladder. loadLevels reads level summaries on a pool thread
 * into the shared items list and, unless the "LADDER_UNLOCKED_ALL" preference is set, inserts a
 * status marker at position freeLevels. Its callback then shows the ladder fragment and marks the
 * ladder loaded. Choosing a level opens ActivityReadingComprehension with that level's id.
 */
package com.torrenia.englishdost4.skills.readingComprehension.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.adapter.dashboard.StatusWrapper;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.activity.ActivityLadderBase;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.readingComprehension.data.ReadingComprehensionLevel;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityRCLadder extends ActivityLadderBase {
    @Override
    public String getLadderTitle() {
        return "CURRENT_READING_COMPREHENSION_LEVEL";
    }

    @Override
    public int getBackgroundResId() {
        return R.color.colorYellowishRed;
    }

    @Override
    public String getScreenTitle() {
        return "Reading Comprehension";
    }

    @Override
    protected void loadLevels() {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new BackgroundTask.Job<Boolean>() {
                    @Override
                    public Boolean compute() {
                        try {
                            // Clearing first means a repeated load replaces the list instead of
                            // appending duplicates.
                            items.clear();
                            items.addAll(ReadingComprehensionLevel.listLevels(getApplicationContext(), "id"));
                            if(!AppPreferences.getPreferences(getApplicationContext()).getBoolean("LADDER_UNLOCKED_ALL", false)) {
                                // The marker goes at index freeLevels, so it sits after the first
                                // freeLevels levels. If the list holds fewer entries than that,
                                // add throws, and the catch below handles it.
                                items.add(freeLevels, new StatusWrapper(freeLevels));
                            }
                            AnalyticsLogger.logDebug("ActivityRCLadder", "levels: " + items.size());
                        } catch (Exception e) {
                            AnalyticsLogger.getInstance2(getApplicationContext()).reportError(e);
                            AnalyticsLogger.logError("ActivityRCLadder", "error fetching data", e);
                        }
                        // The result is true even after a caught error, so onResult always runs
                        // and the ladder shows whatever items were loaded.
                        return true;
                    }

                    @Override
                    public void onResult(Boolean ok) {
                        // The fragment is shown only while quitEnabled is set, but ladderLoaded is
                        // set in every case.
                        if (quitEnabled) {
                            if(!shouldSkipLoading()) {
                                showLadderFragment();
                            }
                        }
                        ladderLoaded = true;
                    }
                });
    }

    @Override
    protected void onLevelSelected(Level level) {
        Intent intent = new Intent(this, ActivityReadingComprehension.class);
        // The level id travels under "LEVEL". The receiving activity falls back to 1 when this
        // extra is absent.
        intent.putExtra("LEVEL", level.id);
        startActivity(intent);
    }
}
