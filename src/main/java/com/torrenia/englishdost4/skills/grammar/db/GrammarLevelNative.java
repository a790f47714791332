/*
 * Reads the translated title and description of grammar levels from the GrammarLevelNative table
 * of the language database that LanguageUtils names for the context. The class extends Level,
 * filling its id and title fields along with its own description. load finds one level by id and
 * returns null when none matches. loadAll returns levels up to a limit in a caller-chosen order,
 * built row by row through readFromCursor.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class GrammarLevelNative extends Level {

    public String description;

    public GrammarLevelNative() {
    }

    public static GrammarLevelNative load(Context context, int id) {
        GrammarLevelNative result = new GrammarLevelNative();
        // The query runs outside the try block, and the finally then closes the cursor on both the
        // found path and the null-returning path.
        Cursor cursor = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context)).getReadableDatabase()
                .query("GrammarLevelNative", LevelNativeTable.COLUMNS, "id=?",
                        new String[]{String.valueOf(id)}, null, null, null);
        try {
            // getCount() > 0 is checked before moveToFirst, so an id with no row returns null
            // instead of an empty object.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                readFromCursor(cursor, result);
            } else return null;
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    private static void readFromCursor(Cursor cursor, GrammarLevelNative result) {
        // Indexes follow LevelNativeTable.COLUMNS: id, title, description. The id and title fields
        // are inherited from Level.
        result.id = cursor.getInt(0);
        result.title = cursor.getString(1);
        result.description = cursor.getString(2);
    }

    public static List<GrammarLevelNative> loadAll(Context context, String sort, int limit) {
        List<GrammarLevelNative> result = new ArrayList<>();
        // sort is passed as the ORDER BY clause and may be null for no ordering. The limit is sent
        // as a string, so a limit of 5 becomes LIMIT 5 and a limit of 0 yields an empty list.
        Cursor c = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context)).getReadableDatabase()
                .query("GrammarLevelNative", LevelNativeTable.COLUMNS, null, null, null, null, sort, String.valueOf(limit));
        if (c == null) {
            if (c != null) c.close();
            return result;
        }
        try {
            // An empty result returns the empty list before the do-while reads a row.
            if (!c.moveToFirst()) return result;
            do {
                GrammarLevelNative level = new GrammarLevelNative();
                readFromCursor(c, level);
                result.add(level);
            } while (c.moveToNext());
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    @Override
    public String toString() {
        return "GrammarLevelNative{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    public static abstract class LevelNativeTable extends BaseTable {
        public static final String[] COLUMNS = new String[]{"id", "title", "description"};
    }
}
