/*
 * Loads a random set of example sentences for one grammar level from the GrammarExample table in
 * englishdost.db. fetchRandom runs the query built in ExampleTable, binding the level and a row
 * limit to its two placeholders. It maps each row through readFromCursor, whose column indexes
 * follow ExampleTable.COLUMNS.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

public class GrammarExample {

    public int rowId;
    public int grammarLevel;
    public String example;

    public GrammarExample() {
    }

    /**
     * The flag is ignored, and the cursor is closed before returning. Arguments are bound as
     * level then qnsPerPage, for the placeholders of grammarLevel then LIMIT.
     */
    public static List<GrammarExample> fetchRandom(Context context, long qnsPerPage, Integer level, boolean isFetchingActivityByError) {
        List<GrammarExample> result = new ArrayList<GrammarExample>();
        // The query runs before the try block. A null cursor returns the empty list before the try
        // is entered, which is why the finally can close the cursor without a null check.
        Cursor cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase()
                .rawQuery(ExampleTable.randomQuery, new String[]{String.valueOf(level), String.valueOf(qnsPerPage)});
        if (cursor == null) return result;
        try {
            // No rows means an empty list, and the finally still closes the cursor on this return.
            if (!cursor.moveToFirst()) return result;
            do {
                GrammarExample tinder = new GrammarExample();
                readFromCursor(cursor, tinder);
                result.add(tinder);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return result;
    }

    private static void readFromCursor(Cursor cursor, GrammarExample tinder) {
        // Indexes follow ExampleTable.COLUMNS: id, grammarLevel, example.
        tinder.rowId = cursor.getInt(0);
        tinder.grammarLevel = cursor.getInt(1);
        tinder.example = cursor.getString(2);
    }

    public static abstract class ExampleTable extends BaseTable {
        public static final String[] COLUMNS = new String[]{"id", "grammarLevel", "example"};
        public static final String randomQuery = new StringBuffer("select ").append(getProjection(COLUMNS)).append(" FROM ")
                .append("GrammarExample").append(" WHERE ").append("grammarLevel").append("=?")
                .append(" ORDER BY RANDOM() LIMIT ?").toString();
    }

    @Override
    public String toString() {
        return "GrammarExample{" +
                "id=" + rowId +
                ", grammarLevel=" + grammarLevel +
                ", example='" + example + '\'' +
                '}';
    }
}
