/*
 * Checks that finishing a tracked exercise writes the time spent into the matching LearningGoal
 * row of the results database that SqliteHelperDynamic opens.
 */
package com.torrenia.englishdost4.common.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private long rows(String table, String where, String... args) {
        SQLiteDatabase db = SqliteHelperDynamic.getInstance(context).getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, table, where, args);
    }

    @Test
    public void finishingATrackedExerciseStoresTheSecondsSpent() {
        // the goal of exercise 42 for the next unlock (milestone 2) started 90 s ago
        SQLiteDatabase db = SqliteHelperDynamic.getInstance(context).getWritableDatabase();
        LearningGoal.insertRow(LearningGoal.create(1, 42, System.currentTimeMillis() - 90500, -1, 2), db);
        // The row found below must carry this session number.
        AppPreferences.getPreferences(context).edit().putInt("SESSION_NUMBER", 7).apply();

        // The milestone is passed as the current conversation level plus one, and the check below
        // finds the row only with milestone 2.
        AppUtils.checkAndCompleteTrackingExercise(42, AppPreferences.getCurrentConversationLevel(context) + 1, context);

        // At least 90.5 s have passed, so the seconds come to 90 or more, and the upper bound of
        // 99 leaves room for a slow run.
        assertEquals(1, rows("LearningGoal", "exerciseID=42 and milestoneID=2 and sessionID=7 and timeSpent between 90 and 99"));
    }
}
