/*
 * Loads one RASentenceNative row by id from the database that LanguageUtils names for the context,
 * and returns null when the id has no row.
 */
package com.torrenia.englishdost4.skills.reading.aloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

public class ReadAloudNativeSentence {

    public int id;
    public String text;

    public static abstract class NativeSentenceTable extends BaseTable {

        public static final String[] columns = {"id", "text"};

    }

    public static ReadAloudNativeSentence fetchById(Context context, int id) {

        ReadAloudNativeSentence sentence = new ReadAloudNativeSentence();

        Cursor cursor = null;

        try {

            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context)).getReadableDatabase();

            // The column order here fixes the indexes readRow uses: 0 for id and 1 for text.
            cursor = db.query("RASentenceNative", NativeSentenceTable.columns, "id=?", new String[]{String.valueOf(id)}, null, null, null);

            if (cursor == null || !cursor.moveToFirst()) {

                // Unlike fetchByLevel and listByLevel, a missing row yields null rather than an
                // empty object, so callers must check for it.
                return null;

            }

            readRow(cursor, sentence);

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return sentence;

    }

    /**
     * Copies from the current cursor row, so the caller must have moved the cursor onto a row
     * first.
     */
    private static void readRow(Cursor cursor, ReadAloudNativeSentence sentence) {

        sentence.id = cursor.getInt(0);
        sentence.text = cursor.getString(1);

    }

}
