/*
 * Owns the result database englishdost_result.db, shared through a lazily built singleton.
 * onCreate builds every table for a fresh install, and onUpgrade adds the tables introduced at
 * each schema version. A new table therefore needs both a statement in onCreate and a step in
 * onUpgrade, behind a raised DATABASE_VERSION.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.navigationitems.leaderboard.utils.ScoreDatabase;
import com.torrenia.englishdost4.skills.pointOfView.data.SubPointer;

public class SqliteHelperDynamic extends SqliteHelperBase {

    public static final String DATABASE_NAME = "englishdost_result.db";
    private static final int DATABASE_VERSION = 6;
    private static SqliteHelperDynamic instance = null;

    public SqliteHelperDynamic(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * The double check keeps the singleton to a single instance across threads, and the
     * application context is stored so the helper does not hold on to the caller's context.
     */
    public static SqliteHelperDynamic getInstance(Context context) {
        if (instance == null) {
            synchronized (SqliteHelperStatic.class) {
                if (instance == null) {
                    instance = new SqliteHelperDynamic(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(Score.Table.CREATE_TABLE);

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS free_session(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT NOT NULL, " +
                "phone_number TEXT NOT NULL, " +
                "time_of_day TEXT NOT NULL" +
                ");");
        sqLiteDatabase.execSQL(ScoreDatabase.SessionScoreTable.createTableSql);
        sqLiteDatabase.execSQL(SubPointer.StoredAnswerTable.createTableSql);
        sqLiteDatabase.execSQL(SubPointer.PointersTable.createTableSql);
        sqLiteDatabase.execSQL(LearningLevel.Table.CREATE_TABLE);
        sqLiteDatabase.execSQL(LearningMilestoneModel.CREATE_TABLE);
        sqLiteDatabase.execSQL(LearningGoalModel.CREATE_TABLE);
    }

    /**
     * The steps are cumulative checks rather than a switch, and each one whose version is above
     * oldVersion runs in order. An upgrade from 3 to 6 runs the steps for 4, 5 and 6, creating the
     * learning level, milestone and goal tables, while a database already at 5 gets only the goal
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS free_session(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name TEXT NOT NULL, " +
                    "phone_number TEXT NOT NULL, " +
                    "time_of_day TEXT NOT NULL" +
                    ");");
            sqLiteDatabase.execSQL(ScoreDatabase.SessionScoreTable.createTableSql);
        }

        if (oldVersion < 3) {
            sqLiteDatabase.execSQL(SubPointer.StoredAnswerTable.createTableSql);
            sqLiteDatabase.execSQL(SubPointer.PointersTable.createTableSql);

        }
        if (oldVersion < 4) {

            sqLiteDatabase.execSQL(LearningLevel.Table.CREATE_TABLE);

        }
        if (oldVersion < 5) {
            sqLiteDatabase.execSQL(LearningMilestoneModel.CREATE_TABLE);
        }

        if (oldVersion < 6){
            sqLiteDatabase.execSQL(LearningGoalModel.CREATE_TABLE);
        }

    }
}
