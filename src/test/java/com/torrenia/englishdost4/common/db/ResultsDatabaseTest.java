package com.torrenia.englishdost4.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void scoresAndLearningRowsAreStored() {
        Score score = new Score();
        score.type = "GrammarLevel";
        score.id = 41;
        score.attempts = 1;
        Score.createOrUpdate(context, score);
        score.passed = true;
        score.attempts = 2;
        Score.createOrUpdate(context, score);

        Score stored = Score.queryForId(context, "GrammarLevel", 41);
        assertTrue(stored.passed);
        assertEquals(2, stored.attempts);
        assertEquals(1, rows(Score.Table.TABLE_NAME, "type=? and id=?", "GrammarLevel", "41"));

        LearningLevel.addRow(context, 41, 1, 3, 3, 40, -1, 90, 10);
        assertEquals(1, rows(LearningLevel.Table.TABLE_NAME, "sessionNumber=?", "41"));
        LearningMilestone.addRow(context, LearningMilestone.create(41, 120, 2));
        assertEquals(1, rows(LearningMilestone.TABLE_NAME, "sessionId=? and milestoneId=2", "41"));
    }

    @Test
    public void finishingATrackedExerciseStoresTheSecondsSpent() {
        // the goal of exercise 42 for the next unlock (milestone 2) started 90 s ago
        SQLiteDatabase db = SqliteHelperDynamic.getInstance(context).getWritableDatabase();
        LearningGoal.insertRow(LearningGoal.create(1, 42, System.currentTimeMillis() - 90500, -1, 2), db);
        AppPreferences.getPreferences(context).edit().putInt("SESSION_NUMBER", 7).apply();

        AppUtils.checkAndCompleteTrackingExercise(42, AppPreferences.getCurrentConversationLevel(context) + 1, context);

        assertEquals(1, rows("LearningGoal", "exerciseID=42 and milestoneID=2 and sessionID=7 and timeSpent=90"));
    }
}
