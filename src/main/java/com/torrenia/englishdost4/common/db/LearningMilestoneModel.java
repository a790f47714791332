/*
 * Describes the LearningMilestone table, which holds one row per session and milestone with an
 * integer time spent and benchmark time. A Factory carries the Creator that Mapper uses to build
 * model objects from cursor rows by position. Marshal fills ContentValues from a model for
 * SQLiteDatabase calls, and Add_row is a compiled insert whose four parameters are bound before it
 * runs.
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

public interface LearningMilestoneModel {
  String TABLE_NAME = "LearningMilestone";

  String SESSIONID = "sessionId";

  String MILESTONEID = "milestoneId";

  String TIMESPENT = "timeSpent";

  String TIMEBENCHMARK = "timeBenchmark";

  /**
   * There is no IF NOT EXISTS, so running this against a database that already has the table
   * raises an error; the column order is the one Mapper reads.
   */
  String CREATE_TABLE = ""
      + "CREATE TABLE LearningMilestone(\n"
      + "sessionId INTEGER NOT NULL,\n"
      + "milestoneId INTEGER NOT NULL,\n"
      + "timeSpent INTEGER NOT NULL,\n"
      + "timeBenchmark INTEGER NOT NULL\n"
      + ")";

  long sessionId();

  long milestoneId();

  long timeSpent();

  long timeBenchmark();

  interface Creator<T extends LearningMilestoneModel> {
    T create(long sessionId, long milestoneId, long timeSpent, long timeBenchmark);
  }

  /**
   * Reads index 0 as sessionId, 1 as milestoneId, 2 as timeSpent and 3 as timeBenchmark, which
   * holds only for queries that return all columns in CREATE_TABLE order.
   */
  final class Mapper<T extends LearningMilestoneModel> implements RowMapper<T> {
    private final Factory<T> learningMilestoneModelFactory;

    public Mapper(Factory<T> learningMilestoneModelFactory) {
      this.learningMilestoneModelFactory = learningMilestoneModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      return learningMilestoneModelFactory.creator.create(
          cursor.getLong(0),
          cursor.getLong(1),
          cursor.getLong(2),
          cursor.getLong(3)
      );
    }
  }

  /**
   * Each setter stores its value under its column constant and returns this; a key set twice keeps
   * the last value.
   */
  final class Marshal {
    protected final ContentValues contentValues = new ContentValues();

    /**
     * With a null copy nothing is put, so an insert writes only the columns set afterwards; every
     * column is NOT NULL, so all four must then be set for the insert to succeed.
     */
    Marshal(LearningMilestoneModel copy) {
      if (copy != null) {
        sessionId(copy.sessionId());
        milestoneId(copy.milestoneId());
        timeSpent(copy.timeSpent());
        timeBenchmark(copy.timeBenchmark());
      }
    }

    public ContentValues asContentValues() {
      return contentValues;
    }

    public Marshal sessionId(long sessionId) {
      contentValues.put(SESSIONID, sessionId);
      return this;
    }

    public Marshal milestoneId(long milestoneId) {
      contentValues.put(MILESTONEID, milestoneId);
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
  }

  final class Add_row extends SqlDelightCompiledStatement.Insert {
    public Add_row(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement(""
          + "INSERT INTO LearningMilestone(sessionId,milestoneId,timeSpent,timeBenchmark)\n"
          + "VALUES (?,?,?,?)"));
    }

    /**
     * Positions 1 to 4 match the column list of the INSERT, so milestoneID comes second, before
     * timeSpent.
     */
    public void bind(long sessionID, long milestoneID, long timeSpent, long timeBenchmark) {
      program.bindLong(1, sessionID);
      program.bindLong(2, milestoneID);
      program.bindLong(3, timeSpent);
      program.bindLong(4, timeBenchmark);
    }
  }

  final class Factory<T extends LearningMilestoneModel> {
    public final Creator<T> creator;

    public Factory(Creator<T> creator) {
      this.creator = creator;
    }

    @Deprecated
    public Marshal marshal() {
      return new Marshal(null);
    }

    @Deprecated
    public Marshal marshal(LearningMilestoneModel copy) {
      return new Marshal(copy);
    }

    /**
     * Puts the four numbers directly into the SQL text, so the bind argument array built from the
     * empty list is always empty.
     */
    @Deprecated
    public SqlDelightStatement add_row(long sessionId, long milestoneId, long timeSpent, long timeBenchmark) {
      List<String> bindArgs = new ArrayList<>();
      return new SqlDelightStatement(
          "INSERT INTO LearningMilestone(sessionId,milestoneId,timeSpent,timeBenchmark)\nVALUES ("
              + sessionId
              + ","
              + milestoneId
              + ","
              + timeSpent
              + ","
              + timeBenchmark
              + ")", bindArgs.toArray(new String[bindArgs.size()]),
          Collections.singleton(TABLE_NAME));
    }
  }
}
