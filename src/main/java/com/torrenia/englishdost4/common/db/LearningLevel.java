/*
 * Records one exercise attempt in the leraning_level table of the result database. addRow writes a
 * row of session number, exercise, level, completion state, time, benchmark, accuracy and points,
 * using the schema and column names held in the nested Table, which other readers of this table
 * share.
 */
package com.torrenia.englishdost4.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.utils.AnalyticsLogger;

public class LearningLevel {

    private static final String TAG = "LearningLevel";

    /**
     * Each call adds a new row and never updates an existing one, so repeated calls for the same
     * exercise leave several rows. SQLiteDatabase.insert reports a failed insert by returning -1
     * instead of throwing, and that result is not passed back to the caller.
     */
    public static void addRow(Context context, int sessionNumber, int exerciseId, int levelId,
                              int completionState, long timeSpent, int benchmarkTime, int accuracy,
                              int points) {
        SqliteHelperDynamic dbHelper = SqliteHelperDynamic.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Table.SESSION_NUMBER, sessionNumber);
        values.put(Table.EXERCISE_ID, exerciseId);
        values.put(Table.LEVEL, levelId);
        values.put(Table.COMPLETION_STATE, completionState);
        values.put(Table.TIME, timeSpent);
        values.put(Table.BENCKMARK_TIME, benchmarkTime);
        values.put(Table.ACCURACY, accuracy);
        values.put(Table.POINTS, points);

        AnalyticsLogger.logDebug(TAG, "adding row " + values);
        database.insert(Table.TABLE_NAME, null, values);

    }


    public static abstract class Table extends BaseTable {
        public static final String TABLE_NAME = "leraning_level";
        /**
         * IF NOT EXISTS makes this string do nothing when run against a database that already has
         * the table; only sessionNumber and points must be non-null.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        "sessionNumber INT NOT NULL, " +
                        "exerciseId INT," +
                        "level INT," +
                        "completionState INT," +
                        "time INT," +
                        "benchmarkTime INT," +
                        "accuracy INT," +
                        "points INT NOT NULL" +
                        ");";

        public static final String SESSION_NUMBER = "sessionNumber";
        public static final String EXERCISE_ID = "exerciseId";
        public static final String LEVEL = "level";
        public static final String COMPLETION_STATE = "completionState";
        public static final String TIME = "time";
        public static final String BENCKMARK_TIME = "benchmarkTime";
        public static final String ACCURACY = "accuracy";
        public static final String POINTS = "points";

        /**
         * Same order as the columns in CREATE_TABLE.
         */
        public static final String[] PROJECTION = {
                SESSION_NUMBER,
                EXERCISE_ID,
                LEVEL,
                COMPLETION_STATE,
                TIME,
                BENCKMARK_TIME,
                ACCURACY,
                POINTS
        };
    }
}
