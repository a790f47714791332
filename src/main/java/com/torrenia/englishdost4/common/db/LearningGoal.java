/*
 * Connects the LearningGoal model to its generated value class and provides write helpers for the
 * LearningGoal table. FACTORY and create both build AutoValue_LearningGoal instances;
 * updateTimeSpent runs the model's Update_row statement, and insertRow writes a whole goal through
 * the model's Marshal.
 */
package com.torrenia.englishdost4.common.db;

import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.utils.AnalyticsLogger;

public abstract class LearningGoal implements LearningGoalModel {

    private static final String TAG = "LearningGoal";

    /**
     * Factory for the model's mapping code; its Creator receives the five column values and wraps
     * them in the value class.
     */
    public static final Factory<LearningGoal> FACTORY =
            new LearningGoalModel.Factory<>(new Creator<LearningGoal>() {
                @Override
                public LearningGoal create(
                        long sessionID,
                        long exerciseID,
                        long timeSpent,
                        long timeBenchmark,
                        long milestoneID) {

                    return new AutoValue_LearningGoal(
                            sessionID, exerciseID, timeSpent, timeBenchmark, milestoneID);
                }
            });

    /**
     * milestoneID is accepted as an int and widened to long.
     */
    public static LearningGoal create(long sessionID, long exerciseID, long timeSpent,
                                      long timeBenchmark, int milestoneID) {
        return new AutoValue_LearningGoal(
                sessionID, exerciseID, timeSpent, timeBenchmark, milestoneID);
    }

    /**
     * Binds timeSpentInSeconds, sessionID, exerciseID and milestoneID in the order Update_row.bind
     * takes them, then logs how many rows changed. A count of 0 means no row matched, and no row
     * is inserted in that case.
     */
    public static void updateTimeSpent(int exerciseID, long timeSpentInSeconds,
                                       int sessionID, int milestoneID, SQLiteDatabase database) {
        LearningGoalModel.Update_row updateRow = new LearningGoalModel.Update_row(database);
        updateRow.bind(timeSpentInSeconds, sessionID, exerciseID, milestoneID);
        long count = updateRow.program.executeUpdateDelete();
        AnalyticsLogger.logTrace(TAG, "updateTimeSpent: "+count);
    }

    public static void insertRow(LearningGoal goal, SQLiteDatabase database) {
        LearningGoalModel.Marshal marshal =
                new LearningGoalModel.Marshal(goal);
        // The return value of insert, the new row id or -1 on error, is not used.
        database.insert("LearningGoal", null, marshal.asContentValues());
    }
}
