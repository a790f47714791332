/*
 * Supplies ActivityLadderBase with the preference key, the theme colour and the level list for
 * read-aloud. loadLevels refills the shared items list on a background thread from
 * ReadAloudLevelQuery, up to the level stored under the same key. Then, on the UI thread, it may
 * show the ladder and it always sets ladderLoaded.
 */
package com.torrenia.englishdost4.skills.reading.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityLadderBase;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.reading.aloud.ReadAloudLevelQuery;
import com.torrenia.englishdostlib.task.BackgroundTask;

/**
 * Ladder of the read-aloud levels up to the current one; a level opens ActivityReading.
 */
public class ActivityReadAloudLadder extends ActivityLadderBase {

    @Override
    public String getLevelPreferenceKey() {
        return "CURRENT_READ_ALOUD_LEVEL";
    }

    @Override
    protected void loadLevels() {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public Object compute() {
                // Any failure is logged and swallowed, and compute still returns true, so the
                // ladder gets whatever items holds, which may be empty after the clear.
                try {
                    items.clear();
                    int current = AppPreferences.getCounter(getApplicationContext(), "CURRENT_READ_ALOUD_LEVEL");
                    items.addAll(ReadAloudLevelQuery.loadLevels(getApplicationContext(), "id", current));
                } catch (Exception e) {
                    AnalyticsLogger.logError("ActivityReadAloudLadder", "error fetching data", e);
                }
                return true;
            }

            @Override
            public void onResult(Object ignored) {
                // The ladder is shown only while quitEnabled holds and shouldSkipLoading is false;
                // ladderLoaded is set in every case.
                if (quitEnabled && !shouldSkipLoading()) {
                    showLadderFragment();
                }
                ladderLoaded = true;
            }
        });
    }

    @Override
    public int getThemeColor() {
        return R.color.colorBlueBg;
    }

    @Override
    protected void onLevelSelected(Level level) {
        Intent intent = new Intent(this, ActivityReading.class);
        // ActivityReading reads this extra as its level and falls back to 1 when it is absent.
        intent.putExtra("LEVEL", level.id);
        startActivity(intent);
    }

    @Override
    protected String onIntroFinished() {
        return "Read Aloud";
    }
}
