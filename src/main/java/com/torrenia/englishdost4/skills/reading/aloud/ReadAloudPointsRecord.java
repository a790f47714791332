/*
 * Loads the points settings for one level from the ReadAloudPoints table. When the level has no
 * row, it returns a record with every field 0, not null.
 */
package com.torrenia.englishdost4.skills.reading.aloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

public class ReadAloudPointsRecord {

    public int level;

    public float thresholdTime;

    public int minPoints;

    public int maxPoints;

    public static abstract class PointsTable extends BaseTable {

        public static final String[] columns = {"level", "thresholdTime", "minPoints", "maxPoints"};

    }

    public static ReadAloudPointsRecord fetchByLevel(Context context, int level) {

        ReadAloudPointsRecord point = new ReadAloudPointsRecord();

        Cursor cursor = null;

        try {

            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();

            // Only the first matching row is read, so any further row for the same level is
            // ignored.
            cursor = db.query("ReadAloudPoints", PointsTable.columns, "level=?", new String[]{String.valueOf(level)}, null, null, null);

            if (cursor == null || !cursor.moveToFirst()) {

                return point;

            }

            readRow(cursor, point);

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return point;

    }

    /**
     * The indexes follow the order of PointsTable.columns: level, thresholdTime, minPoints,
     * maxPoints.
     */
    private static void readRow(Cursor cursor, ReadAloudPointsRecord pointsRecord) {

        pointsRecord.level = cursor.getInt(0);
        // thresholdTime is read with getInt and widened to float, so it always holds a whole
        // number.
        pointsRecord.thresholdTime = cursor.getInt(1);
        pointsRecord.minPoints = cursor.getInt(2);
        pointsRecord.maxPoints = cursor.getInt(3);

    }

}
