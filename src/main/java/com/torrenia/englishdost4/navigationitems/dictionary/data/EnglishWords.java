/*
 * Reads every row of the DictionaryEnglish table in the englishdost.db database into a list of id
 * and word pairs. loadAll runs one unfiltered query over the EnglishTable columns, copies each row
 * through readRow, and returns whatever it has collected.
 */
package com.torrenia.englishdost4.navigationitems.dictionary.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class EnglishWords {
    public int id;
    public String word;

    public static List<EnglishWords> loadAll(Context context) {
        List<EnglishWords> list = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();
            c = db.query("DictionaryEnglish", EnglishTable.columns, null, null, null, null, null);
            // An empty table yields an empty list, and the finally block still closes the cursor.
            if(c == null || c.getCount() == 0) return list;
            c.moveToFirst();
            do {
                EnglishWords record = new EnglishWords();
                readRow(c, record);
                list.add(record);
            } while(c.moveToNext());
        } catch(Exception e) {
            // On any failure the error is reported and the rows read so far are returned.
            AnalyticsLogger.getInstance2(context).reportError(e);
        } finally {
            if(c != null) c.close();
        }
        return list;
    }
    private static void readRow(Cursor c, EnglishWords record) {
        // Indexes 0 and 1 follow the order of EnglishTable.columns.
        record.id = c.getInt(0);
        record.word = c.getString(1);
    }

    public static abstract class EnglishTable extends BaseTable {
        public static final String[] columns = {"id", "word"};
    }

}
