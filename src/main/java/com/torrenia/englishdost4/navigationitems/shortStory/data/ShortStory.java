/*
 * Loads the episode the reader is on from the ShortStory table and keeps the stored episode
 * counter in range. getCurrentStory reads the counter, which is 1 when unset, and wraps it to 1
 * once it passes the table's row count. It then asks loadStory for the row whose id equals the
 * counter. loadStory returns a filled ShortStory or null, and getCurrentStory reports a null
 * result before returning it.
 */
package com.torrenia.englishdost4.navigationitems.shortStory.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;

public class ShortStory {
    public String title;
    public String story;
    public int episodeId;

    public static ShortStory getCurrentStory(Context context) {
        int cur = AppPreferences.getPreferences(context).getInt("SHORT_STORY_CUR_EPISODE", 1);
        int totalStoryCount = BaseTable.querySize(context, "ShortStory");
        // Example: with 10 rows, a counter of 11 becomes 1 and is saved. With an empty table the
        // counter is reset to 1, no row is found and null comes back. The wrap relies on episode
        // ids running from 1 up to the row count.
        if (cur > totalStoryCount) {
            cur = 1;
            AppPreferences.getPreferences(context).edit().putInt("SHORT_STORY_CUR_EPISODE", cur).apply();
        }

        ShortStory shortStory;
        shortStory = loadStory(context, cur);
        if (shortStory == null) {
            AnalyticsLogger.getInstance(context).reportError(new Exception("shortStory null for Episode:" + cur + ",Total Story: " + totalStoryCount));
        }

        return shortStory;
    }


    public static ShortStory loadStory(Context context, int id) {
        ShortStory story = new ShortStory();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();
            // Looks up the single row by id, selecting columns in the order given by
            // ShortStoryTable.columns.
            cursor = readableDatabase.query("ShortStory", ShortStoryTable.columns, "id =? ", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fillFromCursor(cursor, story);
                return story;
            }
        } catch (Exception e) {
            // A failed query is reported and ends in the null return below, the same as a missing
            // row.
            AnalyticsLogger.getInstance(context).reportError(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    // Reads the current row into the story and closes the cursor.
    private static void fillFromCursor(Cursor cursor, ShortStory story) {
        // Indexes 0, 1 and 2 follow the id, title, story order of ShortStoryTable.columns.
        story.episodeId = cursor.getInt(0);
        story.title = cursor.getString(1);
        story.story = cursor.getString(2);
        cursor.close();
    }

    public abstract static class ShortStoryTable extends BaseTable {
        public static final String[] columns = {"id", "title", "story"};
    }
}
