/*
 * Reads entries from the VocabNativeWord table of the database named by
 * LanguageUtils.getDatabaseName. It can fetch one entry by id, several by a list of ids, or a
 * random set of distractors that leaves out the ids of given Word objects. Every query selects
 * NativeWordTable.columns, and fromCursor reads them by position, so the array order (id, then
 * text) must match its indexes. Each method opens its own cursor and closes it in a finally block,
 * including on early returns.
 */
package com.torrenia.englishdost4.skills.vocabulary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeWord {

    public int id;
    public String text;

    /**
     * Returns null when the cursor is null or no row has this id; otherwise returns a word whose
     * id and text come from the first row.
     */
    public static NativeWord findById(Context context, int wordId) {
        Cursor cursor = null;

        NativeWord word = new NativeWord();

        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context));
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            cursor = db.query(
                    "VocabNativeWord",
                    NativeWordTable.columns,
                    "id=?",
                    new String[]{String.valueOf(wordId)},
                    null,
                    null,
                    null);

            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            fromCursor(cursor, word);

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return word;
    }

    public static List<NativeWord> findByIds(Context context, List<Integer> distractorIds) {
        Cursor cursor = null;
        List<NativeWord> nativeWordList = new ArrayList<>();

        // Runs one query per id in the list's order, so the result keeps that order and repeats a
        // word for a repeated id. Each iteration closes its cursor in its own finally before the
        // next query.
        for (int i = 0; i < distractorIds.size(); i++) {
            try {
                SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context));
                SQLiteDatabase db = sqliteHelper.getReadableDatabase();

                cursor = db.query(
                        "VocabNativeWord",
                        NativeWord.NativeWordTable.columns,
                        "id=?",
                        new String[]{String.valueOf(distractorIds.get(i))},
                        null,
                        null,
                        null);

                // A null cursor ends the whole call with null and drops the words already
                // collected.
                if (cursor == null) {
                    return null;
                }

                cursor.moveToFirst();

                NativeWord word = new NativeWord();
                fromCursor(cursor, word);

                nativeWordList.add(word);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return nativeWordList;
    }

    private static void fromCursor(Cursor cursor, NativeWord word) {
        word.id = cursor.getInt(0);
        word.text = cursor.getString(1);
    }

    /**
     * Builds one raw SQL statement. The given words' ids go into a set, so duplicates collapse,
     * and are excluded; rows are shuffled by SQLite's random() and capped at words.size(). For
     * example, four words with ids 3, 3, 8 and 9 exclude ids 3, 8 and 9 and return up to four
     * native words chosen at random.
     */
    public static List<NativeWord> findDistractors(Context context, List<Word> words) {
        List<NativeWord> nativeWordList = new ArrayList<>();

        Set<Integer> wordIds = new HashSet<>();

        for (Word word : words) {
            wordIds.add(word.id);
        }

        // The id list text comes from BaseTable.getSqlIntArray. The limit counts duplicates in
        // words, so it can be larger than the number of excluded ids.
        String rawQuery = "select id, text from VocabNativeWord where id not in (" + NativeWordTable.getSqlIntArray(wordIds) + ") order by random() limit " + words.size();

        Cursor cursor = null;

        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context));
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            cursor = db.rawQuery(rawQuery, null);

            // A null cursor and an empty result both give an empty list rather than null, unlike
            // findById and findByIds.
            if (cursor == null) {
                return nativeWordList;
            }

            if (!cursor.moveToFirst()) {
                return nativeWordList;
            }

            do {
                NativeWord word = new NativeWord();
                fromCursor(cursor, word);
                nativeWordList.add(word);
            } while (cursor.moveToNext());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return nativeWordList;
    }

    /**
     * Serves only to hold the column list shared by the queries above.
     */
    public static abstract class NativeWordTable extends BaseTable {
        public static final String[] columns = new String[]{"id", "text"};
    }
}
