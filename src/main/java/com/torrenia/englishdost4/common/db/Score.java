/*
 * Stores and reads per-item results in the Score table of the result database, where each row is
 * keyed by a type string and an integer id. queryForId and queryForAll copy cursor rows into Score
 * objects through copyTo, in PROJECTION order. createOrUpdate writes one result inside a single
 * transaction, updating the matching rows or inserting a new one when none match.
 */
package com.torrenia.englishdost4.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Score {
  private static final String TAG = "Score";

  public abstract static class Table extends BaseTable {
    public static final String TABLE_NAME = "Score";

    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_SCORE = "score";
    public static final String COLUMN_NAME_PASSED = "passed";
    public static final String COLUMN_NAME_POINTS = "points";
    public static final String COLUMN_NAME_ATTEMPTS = "attempts";
    public static final String COLUMN_NAME_HIGH_SCORE = "highScore";
    public static final String COLUMN_NAME_UPDATED = "updated";
    public static final String COLUMN_NAME_CREATED = "created";

    /**
     * copyTo reads by index, so this order must match the indexes used there, with type at 0
     * through created at 8.
     */
    public static final String[] PROJECTION = {
            COLUMN_NAME_TYPE,
            COLUMN_NAME_ID,
            COLUMN_NAME_SCORE,
            COLUMN_NAME_PASSED,
            COLUMN_NAME_POINTS,
            COLUMN_NAME_ATTEMPTS,
            COLUMN_NAME_HIGH_SCORE,
            COLUMN_NAME_UPDATED,
            COLUMN_NAME_CREATED
    };

    public static final String CREATE_TABLE = new StringBuffer("create table ")
            .append(TABLE_NAME).append(" (")
            .append(COLUMN_NAME_TYPE).append(" text, ")
            .append(COLUMN_NAME_ID).append(" integer, ")
            .append(COLUMN_NAME_SCORE).append(" integer, ")
            .append(COLUMN_NAME_PASSED).append(" integer, ")
            .append(COLUMN_NAME_POINTS).append(" integer, ")
            .append(COLUMN_NAME_ATTEMPTS).append(" integer, ")
            .append(COLUMN_NAME_HIGH_SCORE).append(" integer, ")
            .append(COLUMN_NAME_UPDATED).append(" integer, ")
            .append(COLUMN_NAME_CREATED).append(" integer)")
            .toString();
  }

  /**
   * Each field maps to the column of the same name in Table.
   */
  public String type;
  public int id;
  public double score;
  public boolean passed;
  public int points;
  public int attempts;
  public double highScore;
  public long updated;
  public long created;

  @Override
  public String toString() {
    return "Score{" +
            "type='" + type + '\'' +
            ", id=" + id +
            ", score=" + score +
            ", passed=" + passed +
            ", points=" + points +
            ", attempts=" + attempts +
            ", highScore=" + highScore +
            ", updated=" + updated +
            ", created=" + created +
            '}';
  }

  /**
   * passed is true only when the stored integer is exactly 1, and a true written by createOrUpdate
   * is stored as 1.
   */
  private static void copyTo(Cursor cursor, Score score) {
    score.type = cursor.getString(0);
    score.id = cursor.getInt(1);
    score.score = cursor.getDouble(2);
    score.passed = cursor.getInt(3) == 1;
    score.points = cursor.getInt(4);
    score.attempts = cursor.getInt(5);
    score.highScore = cursor.getDouble(6);
    score.updated = cursor.getLong(7);
    score.created = cursor.getLong(8);
  }

  /**
   * Only the first matching row is used if several share the same type and id. String.valueOf
   * turns a null id into the text null, which is then compared against the id column.
   */
  public static Score queryForId(Context context, String type, Integer id) {
    Cursor cursor = null;
    Score score;
    try {
      SqliteHelperDynamic dbHelper = SqliteHelperDynamic.getInstance(context);
      SQLiteDatabase db = dbHelper.getWritableDatabase();

      cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, "type=? and id=?", new String[]{type, String.valueOf(id)}, null, null, null);
      // Returns null both for a missing cursor and for no matching row, and the cursor is still
      // closed in finally.
      if (cursor == null) return null;
      if (cursor.moveToFirst()) {
        score = new Score();
        copyTo(cursor, score);
      } else {
        return null;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return score;
  }


  /**
   * Returns an empty list, never null, when the table is empty or the query gives no cursor.
   */
  public static List<Score> queryForAll(Context context) {
    List<Score> scores = new ArrayList<>();
    Cursor cursor = null;
    try {
      SqliteHelperDynamic dbHelper = SqliteHelperDynamic.getInstance(context);
      SQLiteDatabase db = dbHelper.getWritableDatabase();

      cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, null, null, null, null, null);
      if (cursor == null) return scores;
      if (cursor.moveToFirst()) {
        do {
          Score score = new Score();
          copyTo(cursor, score);
          scores.add(score);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return scores;
  }

  /**
   * Update and insert share one transaction, so both take effect or neither does. For a result
   * with type quiz and id 3, the first call updates no rows and inserts one; later calls overwrite
   * every row with that type and id. Any exception is logged and the transaction ends without
   * being marked successful, so it is rolled back and the caller is not told.
   */
  public static void createOrUpdate(Context context, Score result) {
    SqliteHelperDynamic dbHelper = SqliteHelperDynamic.getInstance(context);
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    db.beginTransaction();

    try {
      ContentValues values = new ContentValues();

      values.put(Score.Table.COLUMN_NAME_TYPE, result.type);
      values.put(Score.Table.COLUMN_NAME_ID, result.id);
      values.put(Score.Table.COLUMN_NAME_SCORE, result.score);
      values.put(Score.Table.COLUMN_NAME_PASSED, result.passed);
      values.put(Score.Table.COLUMN_NAME_ATTEMPTS, result.attempts);
      values.put(Score.Table.COLUMN_NAME_HIGH_SCORE, result.highScore);
      values.put(Score.Table.COLUMN_NAME_UPDATED, result.updated);
      values.put(Score.Table.COLUMN_NAME_CREATED, result.created);

      int rowsUpdated = db.update(Score.Table.TABLE_NAME, values, "type=? and id=?", new String[]{result.type, String.valueOf(result.id)});
      if (rowsUpdated < 1) {
        db.insertOrThrow(Score.Table.TABLE_NAME, null, values);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Log.d(TAG, "Error while trying to add result to database");
    } finally {
      db.endTransaction();
    }

  }
}
