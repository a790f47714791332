/*
 * Stores and reads local session scores in the SQLite table session_scores through
 * SqliteHelperDynamic. saveScore inserts a new session only if it makes the top three, removing
 * the lowest of the three when needed. updateScore rewrites an existing row by id. queryTopScores
 * and topScoreValue read scores in descending order. One shared instance is created lazily by
 * getInstance.
 */
package com.torrenia.englishdost4.navigationitems.leaderboard.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperDynamic;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.LeaderboardScore;

import java.util.ArrayList;
import java.util.List;

public class ScoreDatabase {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static ScoreDatabase instance;

    private ScoreDatabase() {
    }

    public static ScoreDatabase getInstance() {
        if (instance == null) {
            instance = new ScoreDatabase();
        }
        return instance;
    }

    /**
     * Inserts when fewer than 3 rows exist and returns the insert result. Otherwise it compares
     * the score with the lowest of the top three. For example, with 50, 40 and 30 stored, a score
     * of 35 deletes the 30 row and inserts 35. A score of 30 or 25 inserts nothing and returns -1.
     */
    public long saveScore(int score, String date, Context context) {
        final List<LeaderboardScore> scores = queryTopScores(3, context);
        if (scores.size() < 3) {
            return insertRow(toContentValues(score, date), context);
        } else {
            LeaderboardScore lowest = scores.get(scores.size() - 1);
            if (score > lowest.getIntScore()) {
                deleteScore(lowest.getId(), context);
                return insertRow(toContentValues(score, date), context);
            }
        }
        return -1;
    }

    private ContentValues toContentValues(int score, String date) {
        ContentValues values = new ContentValues();
        values.put(SessionScoreTable.scoreColumn, score);
        values.put(SessionScoreTable.dateColumn, date);
        return values;
    }

    /**
     * Returns the row id reported by SQLiteDatabase.insert, which is -1 if the insert fails.
     */
    private long insertRow(ContentValues values, Context context) {
        return SqliteHelperDynamic.getInstance(context)
                .getWritableDatabase()
                .insert(SessionScoreTable.tableName, null, values);
    }

    /**
     * limit is concatenated into the SQL. Rows come back highest score first, so index 0 holds the
     * best score.
     */
    public List<LeaderboardScore> queryTopScores(int limit, Context context) {
        String sql = "SELECT " + SessionScoreTable.getProjection(SessionScoreTable.columns) +
                " FROM " + SessionScoreTable.tableName +
                " ORDER BY " + SessionScoreTable.scoreColumn + " DESC" +
                " LIMIT " + limit + ";";

        final Cursor query = SqliteHelperDynamic.getInstance(context)
                .getReadableDatabase()
                .rawQuery(sql, null);

        return readScores(query);
    }

    public void deleteScore(int id, Context context) {
        SqliteHelperDynamic.getInstance(context)
                .getWritableDatabase()
                .delete(SessionScoreTable.tableName, SessionScoreTable.idColumn + "=" + id, null);
    }

    /**
     * Columns are read by index: 0 as the id, 1 as the score converted to text, and 2 as the date.
     * The projection must therefore list id, score and date in the order of columns. The cursor is
     * closed even if reading throws.
     */
    private List<LeaderboardScore> readScores(Cursor cursor) {
        List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    scores.add(new LeaderboardScore(
                            Integer.toString(cursor.getInt(1)),
                            cursor.getString(2),
                            cursor.getInt(0)));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return scores;
    }

    /**
     * Rewrites the score and date of the row with the given id, which is the row id returned by an
     * earlier saveScore.
     */
    public void updateScore(int score, String monthDay, long sessionRowId, Context context) {
        ContentValues values = toContentValues(score, monthDay);
        SqliteHelperDynamic.getInstance(context)
                .getWritableDatabase()
                .update(SessionScoreTable.tableName, values,
                        "id=" + sessionRowId, null);
    }

    /**
     * Returns the highest stored score, or -1 when the table is empty.
     */
    public int topScoreValue(Context context) {
        List<LeaderboardScore> scores = queryTopScores(1, context);
        return scores.size() == 1 ? scores.get(0).getIntScore() : -1;
    }

    public static abstract class SessionScoreTable extends BaseTable {

        public static String tableName = "session_scores";
        public static String scoreColumn = "score";
        public static String dateColumn = "date";
        public static String idColumn = "id";

        /**
         * The id column autoincrements, so each insert gets a new row id that callers can keep for
         * later updates.
         */
        public static String createTableSql =
                "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                        idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        scoreColumn + " INT NOT NULL, " +
                        dateColumn + " TEXT NOT NULL);";
        public static String[] columns = {idColumn, scoreColumn, dateColumn};


    }
}
