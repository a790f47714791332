/*
 * Reads up to limit rows of id and name from the ReadAloudLevel table into Level objects, and
 * returns an empty list when there are none.
 */
package com.torrenia.englishdost4.skills.reading.aloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

public class ReadAloudLevelQuery {

    public static abstract class LevelTable extends BaseTable {

        public static final String[] columns = {"id", "name"};

    }

    public static List<Level> loadLevels(Context context, String id, int limit) {

        List<Level> levels = new ArrayList<>();
        Cursor cursor = null;

        try {

            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();

            // The id argument becomes the ORDER BY clause, not a filter. limit becomes the SQL
            // LIMIT, so 0 returns no rows and a negative value sets no bound in SQLite.
            cursor = db.query("ReadAloudLevel", LevelTable.columns, null, null, null, null, id, String.valueOf(limit));

            if (cursor == null || !cursor.moveToFirst()) {

                return levels;

            }

            do {

                Level level = new Level();
                Level.copyConcise(cursor, level);
                levels.add(level);

            } while (cursor.moveToNext());

        } finally {

            // This also runs on the early return, so the cursor is closed on every path.
            if (cursor != null) {

                cursor.close();
            }

        }

        return levels;

    }

}
