package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LearningMilestone implements LearningMilestoneModel {
    /**
     * The constructor order differs from this method's parameters: milestoneID goes before
     * timeSpent, and timeBenchmark is fixed at -1 as a not-yet-set marker.
     */
    public static LearningMilestone create(int sessionID, int timeSpent, int milestoneID) {
        return new AutoValue_LearningMilestone(sessionID, milestoneID, timeSpent, -1);
    }

    public static void addRow(Context context, LearningMilestone learningMilestone) {
        SqliteHelperDynamic helperDynamic = SqliteHelperDynamic.getInstance(context);
        SQLiteDatabase database = helperDynamic.getWritableDatabase();
        database.insert(TABLE_NAME, null, new Marshal(learningMilestone).asContentValues());
    }
}
