/*
 * Reads story-retell rows from the StoryRetell table of englishdost.db. findById returns one level
 * with its story text for the retell screen, and listAll returns id and title rows for the ladder,
 * capped at a given count. score is never read from the database and keeps its default until
 * ActivityStoryRetell.getScore sets it.
 */
package com.torrenia.englishdost4.skills.storyRetell.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoryRetellItem extends Level
{
    public String text;
    public int score;

    public static StoryRetellItem findById(Context context, int levelId) {
        SqliteHelperStatic sqlHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        StoryRetellItem model = null;
        // Returns null when no row has this id, and the activity then shows an empty story.
        Cursor c = db.query("StoryRetell", StoryRetellTable.fullColumns,
                "id=?", new String[]{String.valueOf(levelId)}, null, null, null);
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                model = StoryRetellItem.fromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return model;
    }

    private static StoryRetellItem fromCursor(Cursor cursor) {
        StoryRetellItem model = new StoryRetellItem();
        // Columns are read by position, so their order must match fullColumns; the fourth queried
        // column, score, is not read, leaving score at 0.
        int i = 0;
        model.id = cursor.getInt(i++);
        model.title = cursor.getString(i++);
        model.text = cursor.getString(i++);
        return model;
    }

    public static Collection<StoryRetellItem> listAll(Context context, String orderBy, int current) {
        SqliteHelperStatic sqlHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        List<StoryRetellItem> list = new ArrayList<>();
        // current becomes the SQL LIMIT: 5 returns at most the first five rows in orderBy order,
        // and 0 returns none.
        Cursor c = db.query("StoryRetell", StoryRetellTable.summaryColumns, null, null, null, null, orderBy, "" + current);
        if (c == null) {
            if (c != null) {
                c.close();
            }
            return list;
        }
        try {
            // The do/while runs only when moveToFirst finds a row, so an empty table
            // leaves the list empty.
            if (c.moveToFirst()) {
                do {
                    StoryRetellItem model = StoryRetellItem.fromSummaryCursor(c);
                    list.add(model);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private static StoryRetellItem fromSummaryCursor(Cursor cursor) {
        StoryRetellItem model = new StoryRetellItem();
        int i = 0;
        // Positions must match summaryColumns; text stays null in these summary rows.
        model.id = cursor.getInt(i++);
        model.title = cursor.getString(i++);
        return model;
    }

    @Override
    public String toString() {
        return "StoryRetell{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", score=" + score +
                '}';
    }

    /**
     * Column lists for the queries above; the fromCursor methods depend on their order.
     */
    public abstract static class StoryRetellTable extends BaseTable
    {
        public static final String[] fullColumns = new String[]{"id", "title", "text", "score"};
        public static final String[] summaryColumns = new String[]{"id", "title"};
    }
}
