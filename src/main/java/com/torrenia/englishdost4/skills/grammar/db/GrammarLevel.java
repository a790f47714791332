/*
 * Reads the pass percentage and question count of one grammar level from the GrammarLevel table in
 * englishdost.db, using the level number as the id. load returns null when no row matches. copyTo
 * overwrites another object's three fields with this one's values.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

/**
 * The grammar level object have the level number, pass score and number of questions.
 */
public class GrammarLevel {

    public int rowId;
    public int passPerc;
    public int numQn;

    public static GrammarLevel load(Context context, int level) {
        Cursor c = null;
        GrammarLevel result = new GrammarLevel();
        try {
            c = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase()
                    .query("GrammarLevel", LevelTable.COLUMNS, "id=?", new String[]{String.valueOf(level)}, null, null, null);
            // Returning null here and on the next line still runs the finally block, so the cursor
            // is closed. Unlike the native loaders, a missing level gives null rather than an
            // empty object.
            if (c == null) return null;
            if (!c.moveToFirst()) return null;
            readFromCursor(c, result);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    private static void readFromCursor(Cursor c, GrammarLevel result) {
        // Indexes follow LevelTable.COLUMNS: id, passPerc, numQn.
        result.rowId = c.getInt(0);
        result.passPerc = c.getInt(1);
        result.numQn = c.getInt(2);
    }

    @Override
    public String toString() {
        return "GrammarLevel{" +
                "id=" + rowId +
                ", passPerc=" + passPerc +
                ", numQn=" + numQn +
                '}';
    }

    public abstract static class LevelTable extends BaseTable {
        public static final String[] COLUMNS = new String[]{"id", "passPerc", "numQn"};
    }

    public void copyTo(GrammarLevel level) {
        level.rowId = this.rowId;
        level.numQn = this.numQn;
        level.passPerc = this.passPerc;
    }
}
