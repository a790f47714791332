/*
 * Loads all id and word rows of the DictionaryNative table from the database whose name
 * LanguageUtils.getDatabaseName returns for the given context. It works the same way as
 * EnglishWords: one unfiltered query over NativeTable.columns, readRow for each row, and the
 * cursor closed in every case.
 */
package com.torrenia.englishdost4.navigationitems.dictionary.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeWords {
    public int id;
    public String word;

    public static List<NativeWords> loadAll(Context context) {
        List<NativeWords> nativesList = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context)).getReadableDatabase();
            c = db.query("DictionaryNative", NativeTable.columns, null, null, null, null, null);
            // This guard is needed because the do-while reads a row before it first tests
            // moveToNext, and that read fails on an empty cursor.
            if(c == null || c.getCount() == 0) return nativesList;
            c.moveToFirst();
            do {
                NativeWords record = new NativeWords();
                readRow(c, record);
                nativesList.add(record);
            } while(c.moveToNext());
        } catch(Exception e) {
            // Exceptions are reported, not thrown, so callers may receive a partial or empty list.
            AnalyticsLogger.getInstance2(context).reportError(e);
        } finally {
            if(c != null) c.close();
        }
        return nativesList;
    }
    private static void readRow(Cursor c, NativeWords record) {
        // Positions 0 and 1 rely on the id, word order in NativeTable.columns.
        record.id = c.getInt(0);
        record.word = c.getString(1);
    }
    public static abstract class NativeTable extends BaseTable {
        public static final String[] columns = {"id", "word"};
    }
}
