/*
 * Loads one level's scoring rule from the StoryRetellPoints table: a time threshold plus the
 * points awarded below and above it. findByLevel returns a non-null object even when no row
 * matches, with every field left at 0, and getScore in the retell activity uses those values as
 * they are.
 */
package com.torrenia.englishdost4.skills.storyRetell.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

public class StoryRetellLevelPoints
{
    public int level;
    public float thresholdTime;
    public int minPoints;
    public int maxPoints;

    public static StoryRetellLevelPoints findByLevel(Context context, int levelId) {
        StoryRetellLevelPoints model = new StoryRetellLevelPoints();

        Cursor c = null;
        try {
            SqliteHelperStatic sqlHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqlHelper.getReadableDatabase();
            c = db.query("StoryRetellPoints", StoryRetellPointsTable.columns,
                    "level=?", new String[]{String.valueOf(levelId)}, null, null, null);
            // Only the first matching row is used; with none, the zero-filled model is returned.
            if (c != null && c.moveToFirst()) {
                populate(c, model);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return model;
    }

    private static void populate(Cursor cursor, StoryRetellLevelPoints model) {
        int i = 0;
        model.level = cursor.getInt(i++);
        // Read with getInt, so only whole numbers reach the float field.
        model.thresholdTime = cursor.getInt(i++);
        model.minPoints = cursor.getInt(i++);
        model.maxPoints = cursor.getInt(i++);
    }

    public abstract static class StoryRetellPointsTable extends BaseTable
    {
        public static final String[] columns = new String[]{"level", "thresholdTime", "minPoints", "maxPoints"};
    }
}
