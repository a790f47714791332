/*
 * Vocabulary level ladder: the levels are loaded from the database on a background thread into the
 * inherited items list, and a status entry is inserted after the free levels unless the
 * all-levels-unlocked preference is set. Choosing a level opens ActivityVocab with that level's
 * id. Progress is read from the same preference key that ActivityVocab raises on completion.
 */
package com.torrenia.englishdost4.skills.vocabulary.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityLadderBase;
import com.torrenia.englishdost4.common.adapter.dashboard.StatusWrapper;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.vocabulary.db.VocabLevelDao;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityVocabLadder extends ActivityLadderBase
{
    @Override
    protected String getHeading()
    {
        return getString(R.string.label_vocabulary_heading);
    }

    @Override
    protected void loadLevels()
    {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job()
        {
            @Override
            public void onResult(Object result)
            {
                onLoaded((Boolean) result);
            }

            @Override
            public Object compute()
            {
                return fetchItems();
            }

            public Boolean fetchItems()
            {
                try
                {
                    // Cleared first so that reloading replaces the list instead of appending to
                    // it.
                    items.clear();
                    items.addAll(VocabLevelDao.loadLevels(getApplicationContext(), "id"));

                    // insert a status entry after the free levels unless all levels are unlocked
                    boolean hasUnlockedAll = AppPreferences.getPreferences(getApplicationContext()).getBoolean("LADDER_UNLOCKED_ALL", false);
                    if(!hasUnlockedAll)
                        items.add(freeLevels, new StatusWrapper(freeLevels));

                    AnalyticsLogger.logDebug("ActivityVocabLadder", "levels: " + items.size());
                }
                catch(Exception e)
                {
                    AnalyticsLogger.getInstance(getApplicationContext()).reportError(e);
                    AnalyticsLogger.logError("ActivityVocabLadder", "error fetching data", e);
                }

                // Returns true even after an exception, so onLoaded always runs and marks the
                // ladder as loaded.
                return true;
            }

            public void onLoaded(Boolean result)
            {
                if(quitEnabled)
                {
                    setToolbarBackground(R.color.colorBlueActionBar);
                    if (!shouldSkipLoading())
                        showLadderFragment();
                }

                // Set whether or not the ladder was shown.
                ladderLoaded = true;
            }
        });
    }

    @Override
    protected void onLevelSelected(Level level)
    {
        Intent intent = new Intent(getApplicationContext(), ActivityVocab.class);
        // Passed as the LEVEL extra that ActivityVocab reads in onCreate.
        intent.putExtra("LEVEL", level.id);
        startActivity(intent);
    }

    @Override
    public int getBackgroundColorRes()
    {
        return R.color.colorBlueBg;
    }

    @Override
    public String getProgressKey()
    {
        return "CURRENT_VOCAB_LEVEL";
    }
}
