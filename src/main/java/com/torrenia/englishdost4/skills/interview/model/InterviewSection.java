/*
 * Looks up one row of the InterviewSection table by id and returns its id and title. It returns
 * null when no row matches, and closes the cursor in every case.
 */
package com.torrenia.englishdost4.skills.interview.model;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

public class InterviewSection {
    public int id;
    public String title;

    /**
     * Column 0 is id and column 1 is title, following the order of SectionColumns.COLUMNS.
     */
    private static InterviewSection fromCursor(Cursor cursor) {
        InterviewSection section = new InterviewSection();
        section.id = cursor.getInt(0);
        section.title = cursor.getString(1);
        return section;
    }

    public static InterviewSection getById(Context context, int id) {
        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().query("InterviewSection", SectionColumns.COLUMNS, "id=?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor == null) {
                return null;
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                return fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static abstract class SectionColumns extends BaseTable {

        public static final String[] COLUMNS = {"id", "title"};
    }
}
