/*
 * Looks up the speaking-score settings for a conversation level in englishdost.db: a threshold
 * time and the minimum and maximum points. The query text is built once in the nested table class.
 * readRow takes the first row by position and leaves the fields at 0 when there is no row.
 */
package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

public class SpeakPoints  {

    public int thresholdTime;
    public int minimumPoints;
    public int maximumPoints;

    /**
     * Always returns an object; an unknown level gives all three fields as 0.
     */
    public static SpeakPoints findByLevel(int level, Context context) {
        SpeakPoints points = new SpeakPoints();
        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase()
                    .rawQuery(SpeakPointsTable.selectByLevelSql, new String[]{String.valueOf(level)});
            // The null and empty checks are inside readRow, so this call is made even when the
            // query returned nothing.
            readRow(points, cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return points;
    }

    private static void readRow(SpeakPoints points, Cursor cursor) {
        // Any further rows for the same level are ignored.
        if (cursor == null || ! cursor.moveToFirst())
            return;

        points.thresholdTime = cursor.getInt(0);
        // Index 1 is the maximum and index 2 is the minimum, following the order of columns below,
        // which differs from the field order above.
        points.maximumPoints = cursor.getInt(1);
        points.minimumPoints = cursor.getInt(2);
    }

    private static class SpeakPointsTable extends BaseTable {
        public static final String TABLE_NAME = "ConversationSpeakPoints";

        public static final String COL_LEVEL = "level";
        public static final String COL_THRESHOLD = "thresholdTime";
        public static final String COL_MAX_POINTS = "maximumPoints";
        public static final String COL_MIN_POINTS = "minimumPoints";

        private static final String[] columns = { COL_THRESHOLD, COL_MAX_POINTS, COL_MIN_POINTS };
        /**
         * Built once when the class loads; the level is bound through the single ? placeholder.
         */
        public static final String selectByLevelSql =
                String.format("SELECT %s FROM %s WHERE %s = ?", getProjection(columns), TABLE_NAME, COL_LEVEL);
    }
}
