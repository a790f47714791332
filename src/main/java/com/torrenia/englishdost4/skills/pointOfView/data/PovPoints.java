/*
 * Loads the points settings for one level from the bundled englishdost.db database: a threshold
 * time and a minimum and maximum point value. loadByLevel queries POVPoints through the names in
 * PovPointsColumns and copies the first matching row with fillFromCursor.
 */
package com.torrenia.englishdost4.skills.pointOfView.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

public class PovPoints {

    public int level;
    public int thresholdTime;

    public int minPoint;
    public int maxPoint;

    /**
     * Never returns null. If the cursor is null or no row has this level, every field stays 0,
     * including level itself. When several rows match, only the first is read.
     */
    public static PovPoints loadByLevel(Context context, int level) {

        PovPoints points = new PovPoints();

        Cursor cursor = null;

        try {
            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();

            cursor = db.query(
                    PovPointsColumns.TABLE_NAME,
                    PovPointsColumns.projection,
                    PovPointsColumns.LEVEL + "=?",
                    new String[]{String.valueOf(level)},
                    null,
                    null,
                    null
            );

            if(cursor == null) return points;

            if(cursor.getCount() == 0) return points;

            cursor.moveToFirst();

            fillFromCursor(cursor, points);

        } finally {
            if(cursor != null)
                cursor.close();
        }

        return points;
    }

    /**
     * Column indices 0 to 3 follow the order of projection, so reordering that array changes which
     * field each value lands in.
     */
    private static void fillFromCursor(Cursor cursor, PovPoints points) {
        points.level = cursor.getInt(0);
        points.thresholdTime = cursor.getInt(1);
        points.minPoint = cursor.getInt(2);
        points.maxPoint = cursor.getInt(3);
    }

    public static abstract class PovPointsColumns {

        public static final String TABLE_NAME = "POVPoints";

        public static final String LEVEL = "level";
        public static final String THRESHOLD_TIME = "thresholdTime";
        public static final String MIN_POINTS = "minPoint";
        public static final String MAX_POINTS = "maxPoint";

        public static final String[] projection = new String[]{LEVEL, THRESHOLD_TIME, MIN_POINTS, MAX_POINTS};
    }
}
