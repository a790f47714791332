/*
 * Builds the interview ladder screen. A background job reads the stored current interview level,
 * finds that level's section, and fills the inherited items list with the section's levels. It may
 * also splice in a status marker after the free levels. When the job returns and quitEnabled is
 * set, the toolbar is recoloured, the ladder fragment is shown unless shouldSkipLoading says
 * otherwise, and ladderLoaded is set, which canLeave reports. The section and section count
 * fetched in that job feed the episode getters, so they give null or zero until loading succeeds.
 */
package com.torrenia.englishdost4.skills.interview.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.adapter.dashboard.StatusWrapper;
import com.torrenia.englishdost4.common.activity.ActivityLadderBase;
import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.interview.model.InterviewPreparation;
import com.torrenia.englishdost4.skills.interview.model.InterviewSection;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityInterviewLadder extends ActivityLadderBase {

    /**
     * Section of the current level; stays null if loading fails, so the episode number and name
     * getters return null.
     */
    private InterviewSection section;

    /**
     * Number of rows in the InterviewSection table, reported as the total episode count; zero
     * until the load job sets it.
     */
    private int sectionCount;

    @Override
    protected void loadLevels() {
        // The serial executor runs this job only after any earlier task queued on it, one at a
        // time.
        new BackgroundTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                new BackgroundTask.Job<Boolean>() {

                    @Override
                    public Boolean compute() {
                        try {
                            int levelId = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_INTERVIEW_LEVEL", 1);
                            InterviewPreparation interviewPreparation = InterviewPreparation.getById(getApplicationContext(), levelId);
                            AnalyticsLogger.logDebug("ActivityInterviewLadder", "interview: " + interviewPreparation);
                            // With no row for the stored level id, the first section is used.
                            int sectionId = interviewPreparation == null ? 1 : interviewPreparation.sectionId;

                            AnalyticsLogger.logDebug("ActivityInterviewLadder", "level: " + levelId);
                            AnalyticsLogger.logDebug("ActivityInterviewLadder", "section: " + sectionId);

                            section = InterviewSection.getById(getApplicationContext(), sectionId);
                            sectionCount = BaseTable.querySize(getApplicationContext(), "englishdost.db", "InterviewSection");
                            // Cleared before refilling so a repeated load does not duplicate
                            // levels.
                            items.clear();
                            items.addAll(InterviewPreparation.getBySection(getApplicationContext(), sectionId, "id"));
                            // If the section has no levels this throws; the catch below logs it
                            // and onResult still runs with true.
                            final int start = ((Level) items.get(0)).id;
                            // Insert a status marker after the last free level unless the whole ladder is unlocked
                            if (!AppPreferences.getPreferences(getApplicationContext()).getBoolean("LADDER_UNLOCKED_ALL", false)
                                    && freeLevels - start >= -1
                                    && freeLevels - start < items.size() - 1) {
                                // The index is the count of free levels in this section when ids
                                // run consecutively. With start 11, freeLevels 13 and ten items,
                                // the marker goes to index 3, after ids 11 to 13. The bounds keep
                                // the index between 0 and size - 1. So freeLevels equal to start -
                                // 1 puts the marker first, and a fully free section gets none.
                                items.add(freeLevels + 1 - start, new StatusWrapper(freeLevels + 1 - start));
                            }
                            AnalyticsLogger.logDebug("ActivityInterviewLadder", "levels: " + items);
                        } catch (Exception e) {
                            AnalyticsLogger.getInstance(getApplicationContext()).reportError(e);
                            AnalyticsLogger.logThrowable("ActivityInterviewLadder", "error fetching data", e);
                        }
                        // Returns true even after a failure; onResult does not read the value.
                        return true;
                    }

                    @Override
                    public void onResult(Boolean result) {
                        // Nothing is shown or marked loaded unless the inherited quitEnabled flag
                        // is set.
                        if (quitEnabled) {
                            Log.d("ActivityInterviewLadder", "onPostExecute");
                            setToolbarBackground(R.color.colorPurpleDark);
                            if (!shouldSkipLoading()) {
                                showLadderFragment();
                            }
                            ladderLoaded = true;
                        }
                    }
                });
    }

    @Override
    protected void onLevelSelected(Level level) {
        final Intent intent = new Intent(this, ActivityInterviewPreparation.class);
        // The preparation screen reads this LEVEL extra, defaulting to 1.
        intent.putExtra("LEVEL", level.id);
        startActivity(intent);
    }

    @Override
    public int getBackgroundResId() {
        return R.color.colorPurple;
    }

    @Override
    public Integer getEpisodeNumber() {
        // Null when the load failed or has not finished, which hides the section title.
        return section == null ? null : section.id;
    }

    @Override
    public int getTotalEpisodes() {
        return sectionCount;
    }

    @Override
    public String getLadderTitle() {
        return "CURRENT_INTERVIEW_LEVEL";
    }

    @Override
    public String getEpisodeName() {
        // Null until the section loads, like the episode number.
        return section == null ? null : section.title;
    }

    @Override
    protected String onIntroFinished() {
        return "Interview Preparation";
    }

    @Override
    public boolean canLeave() {
        // Leaving is allowed only once the ladder is marked loaded, which this class does in
        // onResult.
        return ladderLoaded;
    }

}
