/*
 * Describes the LearningGoal table, which holds one row per session, exercise and milestone, with
 * the time spent and a benchmark time, all stored as integers. A Factory wraps a Creator that
 * builds model objects, and its Mapper turns a cursor row into one by column position.
 * get_exercise_timeSpent pairs with a mapper that reads the single column that query selects. Rows
 * are written either through Marshal, which fills ContentValues, or through the compiled
 * Insert_row and Update_row statements, which must be bound before they run.
 */
package com.torrenia.englishdost4.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightCompiledStatement;
import com.squareup.sqldelight.SqlDelightStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface LearningGoalModel {
  String TABLE_NAME = "LearningGoal";

  String SESSIONID = "sessionID";

  String EXERCISEID = "exerciseID";

  String TIMESPENT = "timeSpent";

  String TIMEBENCHMARK = "timeBenchmark";

  String MILESTONEID = "milestoneID";

  /**
   * The column order here is the order SELECT * returns, and Mapper relies on it when it reads
   * indexes 0 to 4.
   */
  String CREATE_TABLE = ""
      + "CREATE TABLE LearningGoal(\n"
      + "sessionID INTEGER NOT NULL,\n"
      + "exerciseID INTEGER NOT NULL,\n"
      + "timeSpent INTEGER NOT NULL,\n"
      + "timeBenchmark INTEGER NOT NULL,\n"
      + "milestoneID INTEGER NOT NULL\n"
      + ")";

  /**
   * Exercise and milestone together pick the rows, and the same pair is the WHERE key in
   * Update_row.
   */
  String GET_EXERCISE_TIMESPENT = "SELECT timeSpent FROM LearningGoal WHERE exerciseID = ? AND milestoneID = ?";

  String SELECT_ALL = "SELECT * FROM LearningGoal";

  long sessionID();

  long exerciseID();

  long timeSpent();

  long timeBenchmark();

  long milestoneID();

  interface Creator<T extends LearningGoalModel> {
    T create(long sessionID, long exerciseID, long timeSpent, long timeBenchmark,
        long milestoneID);
  }

  /**
   * Builds a model from a row of SELECT_ALL, with index 0 as sessionID through index 4 as
   * milestoneID, so any column added or reordered in CREATE_TABLE must be matched here.
   */
  final class Mapper<T extends LearningGoalModel> implements RowMapper<T> {
    private final Factory<T> learningGoalModelFactory;

    public Mapper(Factory<T> learningGoalModelFactory) {
      this.learningGoalModelFactory = learningGoalModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      return learningGoalModelFactory.creator.create(
          cursor.getLong(0),
          cursor.getLong(1),
          cursor.getLong(2),
          cursor.getLong(3),
          cursor.getLong(4)
      );
    }
  }

  /**
   * Collects column values for SQLiteDatabase insert or update calls; each setter puts its value
   * under its column name, replaces any earlier value for that key, and returns this so calls can
   * be chained.
   */
  final class Marshal {
    protected final ContentValues contentValues = new ContentValues();

    /**
     * A null copy leaves the values empty, so only the columns set later are written.
     */
    Marshal(LearningGoalModel copy) {
      if (copy != null) {
        sessionID(copy.sessionID());
        exerciseID(copy.exerciseID());
        timeSpent(copy.timeSpent());
        timeBenchmark(copy.timeBenchmark());
        milestoneID(copy.milestoneID());
      }
    }

    /**
     * Returns the live map rather than a snapshot, so setters called afterwards still change it.
     */
    public ContentValues asContentValues() {
      return contentValues;
    }

    public Marshal sessionID(long sessionID) {
      contentValues.put(SESSIONID, sessionID);
      return this;
    }

    public Marshal exerciseID(long exerciseID) {
      contentValues.put(EXERCISEID, exerciseID);
      return this;
    }

    public Marshal timeSpent(long timeSpent) {
      contentValues.put(TIMESPENT, timeSpent);
      return this;
    }

    public Marshal timeBenchmark(long timeBenchmark) {
      contentValues.put(TIMEBENCHMARK, timeBenchmark);
      return this;
    }

    public Marshal milestoneID(long milestoneID) {
      contentValues.put(MILESTONEID, milestoneID);
      return this;
    }
  }

  final class Insert_row extends SqlDelightCompiledStatement.Insert {
    public Insert_row(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(""
          + "INSERT INTO LearningGoal(sessionID,exerciseID,timeSpent,timeBenchmark,milestoneID)\n"
          + "VALUES (?,?,?,?,?)"));
    }

    /**
     * Parameters are bound by 1-based position in the VALUES list, so they follow the column order
     * of the INSERT.
     */
    public void bind(long session_ID, long exercise_ID, long time_spent, long time_benchmark,
        long milestone_ID) {
      program.bindLong(1, session_ID);
      program.bindLong(2, exercise_ID);
      program.bindLong(3, time_spent);
      program.bindLong(4, time_benchmark);
      program.bindLong(5, milestone_ID);
    }
  }

  final class Update_row extends SqlDelightCompiledStatement.Update {
    public Update_row(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(""
          + "UPDATE LearningGoal SET timeSpent = ?,sessionID = ? WHERE exerciseID = ? AND milestoneID = ?"));
    }

    /**
     * The binding order follows the placeholders: the two SET values come first, then the
     * exerciseID and milestoneID of the WHERE clause, and every row matching that pair is
     * rewritten.
     */
    public void bind(long time_spent, long session_ID, long exercise_ID, long milestone_ID) {
      program.bindLong(1, time_spent);
      program.bindLong(2, session_ID);
      program.bindLong(3, exercise_ID);
      program.bindLong(4, milestone_ID);
    }
  }

  final class Factory<T extends LearningGoalModel> {
    public final Creator<T> creator;

    public Factory(Creator<T> creator) {
      this.creator = creator;
    }

    @Deprecated
    public Marshal marshal() {
      return new Marshal(null);
    }

    @Deprecated
    public Marshal marshal(LearningGoalModel copy) {
      return new Marshal(copy);
    }

    /**
     * Writes the values straight into the SQL text, so the bind argument array is always empty;
     * the singleton set names the one table the statement touches.
     */
    @Deprecated
    public SqlDelightStatement insert_row(long sessionID, long exerciseID, long timeSpent,
        long timeBenchmark, long milestoneID) {
      List<String> bindArgs = new ArrayList<>();
      return new SqlDelightStatement(
          "INSERT INTO LearningGoal(sessionID,exerciseID,timeSpent,timeBenchmark,milestoneID)\nVALUES ("
              + sessionID
              + ","
              + exerciseID
              + ","
              + timeSpent
              + ","
              + timeBenchmark
              + ","
              + milestoneID
              + ")", bindArgs.toArray(new String[bindArgs.size()]),
          Collections.singleton(TABLE_NAME));
    }

    @Deprecated
    public SqlDelightStatement update_row(long timeSpent, long sessionID, long exerciseID,
        long milestoneID) {
      List<String> bindArgs = new ArrayList<>();
      return new SqlDelightStatement("UPDATE LearningGoal SET timeSpent = " + timeSpent + ",sessionID = "
          + sessionID + " WHERE exerciseID = " + exerciseID + " AND milestoneID = " + milestoneID,
          bindArgs.toArray(new String[bindArgs.size()]), Collections.singleton(TABLE_NAME));
    }

    /**
     * As in the deprecated builders, the two IDs are put into the SQL text rather than bound, so
     * for exerciseID 7 and milestoneID 2 the query ends with WHERE exerciseID = 7 AND milestoneID
     * = 2.
     */
    public SqlDelightStatement get_exercise_timeSpent(long exerciseID, long milestoneID) {
      List<String> bindArgs = new ArrayList<>();
      return new SqlDelightStatement(
          "SELECT timeSpent FROM LearningGoal WHERE exerciseID = " + exerciseID + " AND milestoneID = "
              + milestoneID, bindArgs.toArray(new String[bindArgs.size()]),
          Collections.singleton(TABLE_NAME));
    }

    /**
     * Reads column 0 as a long because timeSpent is the only column that query selects.
     */
    public RowMapper<Long> get_exercise_timeSpentMapper() {
      return new RowMapper<Long>() {
        @Override
        public Long map(Cursor cursor) {
          return cursor.getLong(0);
        }
      };
    }

    /**
     * Returns a new Mapper on each call, tied to this factory's creator.
     */
    public Mapper<T> select_allMapper() {
      return new Mapper<T>(this);
    }
  }
}
