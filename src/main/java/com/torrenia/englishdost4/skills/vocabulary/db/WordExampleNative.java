/*
 * Reads one native-language example sentence by id from the VocabWordExampleNative table of the
 * database named by LanguageUtils.getDatabaseName. The text column goes into sentence and the
 * position column into answerPositions, so the field names differ from the column names.
 */
package com.torrenia.englishdost4.skills.vocabulary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

public class WordExampleNative {

    public int id;
    public String sentence;
    public String answerPositions;

    /**
     * Returns null when the cursor is null or no row has this id, so callers must handle that
     * before reading sentence or answerPositions.
     */
    public static WordExampleNative findById(Context context, int wordExampleId) {
        Cursor cursor = null;

        WordExampleNative example = new WordExampleNative();

        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context));
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            // The id is turned into a string and bound to the ? placeholder, and only the first
            // matching row is used.
            cursor = db.query("VocabWordExampleNative", WordExampleNativeTable.columns, "id=?", new String[]{String.valueOf(wordExampleId)}, null, null, null);
            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            fromCursor(cursor, example);

            cursor.close();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return example;
    }

    /**
     * answerPositions is kept as the stored string; indexes follow WordExampleNativeTable.columns.
     */
    private static void fromCursor(Cursor cursor, WordExampleNative example) {
        example.id = cursor.getInt(0);
        example.sentence = cursor.getString(1);
        example.answerPositions = cursor.getString(2);
    }

    public static abstract class WordExampleNativeTable extends BaseTable {
        public static final String[] columns = new String[]{"id", "text", "position"};
    }
}
