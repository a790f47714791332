/*
 * Loads vocabulary levels from the VocabLevel table of the fixed englishdost.db database into
 * Level objects, in an order the caller chooses. For each row, the cursor positioned on its id and
 * text columns is passed to Level.copyConcise, which fills the new level.
 */
package com.torrenia.englishdost4.skills.vocabulary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

public class VocabLevelDao {
    /**
     * sortOrder becomes the query's ORDER BY clause, and null leaves the order to SQLite. A null
     * cursor or no rows give an empty list, and the cursor is closed in finally on every path.
     */
    public static List<Level> loadLevels(Context context, String sortOrder) {
        List<Level> levels = new ArrayList<>();
        Cursor cursor = null;

        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            cursor = db.query("VocabLevel", VocabLevelTable.columns, null, null, null, null, sortOrder);

            if (cursor == null) {
                return levels;
            }

            if (!cursor.moveToFirst()) {
                return levels;
            }

            do {
                Level level = new Level();
                Level.copyConcise(cursor, level);
                levels.add(level);
            } while (cursor.moveToNext());

        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return levels;
    }

    public static abstract class VocabLevelTable extends BaseTable {
        public static final String[] columns = new String[]{"id", "text"};
    }
}
