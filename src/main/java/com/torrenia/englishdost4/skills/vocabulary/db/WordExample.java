/*
 * Loads the example sentences for one vocabulary word from the VocabWordExample table of the fixed
 * englishdost.db database, matched on the wordId column. fromCursor reads id, text and wordId by
 * position, in the order of WordExampleTable.columns.
 */
package com.torrenia.englishdost4.skills.vocabulary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

public class WordExample {

    public int id;
    public String text;
    public int wordId;

    /**
     * A null cursor or a word with no examples gives an empty list, never null. The examples come
     * in SQLite's default order because no sort is given, and the cursor is closed in finally on
     * every path.
     */
    public static List<WordExample> findByWordId(Context context, int wordId) {
        List<WordExample> examples = new ArrayList<>();
        Cursor cursor = null;

        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            cursor = db.query("VocabWordExample", WordExampleTable.columns, "wordId=?", new String[]{String.valueOf(wordId)}, null, null, null, null);

            if (cursor == null) {
                return examples;
            }

            if (!cursor.moveToFirst()) {
                return examples;
            }

            do {
                WordExample example = new WordExample();
                fromCursor(cursor, example);
                examples.add(example);
            } while (cursor.moveToNext());

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return examples;
    }

    private static void fromCursor(Cursor cursor, WordExample example) {
        example.id = cursor.getInt(0);
        example.text = cursor.getString(1);
        example.wordId = cursor.getInt(2);
    }

    public static abstract class WordExampleTable extends BaseTable {
        public static final String[] columns = new String[]{"id", "text", "wordId"};
    }
}
