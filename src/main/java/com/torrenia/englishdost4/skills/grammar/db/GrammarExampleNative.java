/*
 * Loads one translated example sentence by id from the GrammarExampleNative table of the database
 * that LanguageUtils names for the context. load returns an object rather than null. When no row
 * has the id, rowId stays 0 and example stays null.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

public class GrammarExampleNative {

    public int rowId;
    public String example;


    public static GrammarExampleNative load(Context context, int id) {
        GrammarExampleNative result = new GrammarExampleNative();
        Cursor c = null;
        try {
            // The query has no LIMIT, and only the first matching row is read.
            c = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context)).getReadableDatabase()
                    .query("GrammarExampleNative", ExampleNativeTable.COLUMNS,
                            "id=?", new String[]{String.valueOf(id)},
                            null, null, null);
            if (c != null && c.moveToFirst()) {
                readFromCursor(c, result);
            }
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    private static void readFromCursor(Cursor c, GrammarExampleNative result) {
        // Indexes follow ExampleNativeTable.COLUMNS: id, then example.
        result.rowId = c.getInt(0);
        result.example = c.getString(1);
    }

    @Override
    public String toString() {
        return "GrammarExampleNative{" +
                "id=" + rowId +
                ", example='" + example + '\'' +
                '}';
    }

    public abstract static class ExampleNativeTable extends BaseTable {
        public static final String[] COLUMNS = new String[]{"id", "example"};

    }
}
