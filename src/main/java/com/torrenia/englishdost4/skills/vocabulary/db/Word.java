/*
 * Maps rows of the VocabWord table in the fixed englishdost.db database to Word objects, either
 * every word of one level or a single word by id. Both queries select WordTable.columns, and
 * fromCursor reads id, text, speechPart, level and score at indexes 0 to 4, so the array order and
 * those indexes must change together.
 */
package com.torrenia.englishdost4.skills.vocabulary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

public class Word {

    public int id;
    public int level;
    public String text;
    public String speechPart;
    public int score;

    /**
     * Returns an empty list, never null, when the cursor is null or no word has this level. Rows
     * come in SQLite's default order because no ORDER BY is given.
     */
    public static List<Word> findByLevel(Context context, int wordLevel) {
        List<Word> words = new ArrayList<>();
        Cursor cursor = null;

        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            // The final null is the limit argument, so every matching row is read.
            cursor = db.query("VocabWord", WordTable.columns, "level=?", new String[]{String.valueOf(wordLevel)}, null, null, null, null);

            if (cursor == null) {
                return words;
            }

            if (!cursor.moveToFirst()) {
                return words;
            }

            do {
                Word word = new Word();
                fromCursor(cursor, word);
                words.add(word);
            } while (cursor.moveToNext());

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return words;
    }

    private static void fromCursor(Cursor cursor, Word word) {
        word.id = cursor.getInt(0);
        word.text = cursor.getString(1);
        word.speechPart = cursor.getString(2);
        word.level = cursor.getInt(3);
        word.score = cursor.getInt(4);
    }

    /**
     * Returns null when no row has this id, so callers must check for it before using the fields.
     */
    public static Word findById(Context context, int wordId) {
        Cursor cursor = null;

        Word word = new Word();

        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            cursor = db.query("VocabWord", WordTable.columns, "id=?", new String[]{String.valueOf(wordId)}, null, null, null);
            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            fromCursor(cursor, word);

            cursor.close();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return word;
    }

    public static abstract class WordTable extends BaseTable {
        public static final String[] columns = new String[]{"id", "text", "speechPart", "level", "score"};
    }
}
