/*
 * Loads reading comprehension levels from the "ReadingComprehension" table in englishdost.db.
 * listLevels returns lightweight Level summaries with id and title for the ladder, and findById
 * returns one full level including its passage text for the quiz activity. Cursor columns are read
 * by position in the order of the column arrays.
 */
package com.torrenia.englishdost4.skills.readingComprehension.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class ReadingComprehensionLevel extends Level {
    /**
     * This is the passage text, filled only by findById. listLevels leaves it unread.
     */
    public String textBlock;

    public static abstract class ReadingComprehensionTable extends BaseTable {
        public static final String[] columns = { "id", "title", "textBlock" };
        /**
         * Only the summary columns are used for the ladder list, which avoids reading every
         * passage's text.
         */
        public static final String[] summaryColumns = { "id", "title" };
    }

    /**
     * Unlike the other loaders here, this method has no catch, so a database error propagates to
     * the caller. ActivityRCLadder catches it.
     */
    public static List<Level> listLevels(Context context, String orderBy){
        List<Level> levels = new ArrayList<>();
        String tableName = "ReadingComprehension";

        SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
        SQLiteDatabase db = sqliteHelper.getReadableDatabase();

        Cursor cursor = db.query(tableName,
                ReadingComprehensionTable.summaryColumns, null, null, null, null, orderBy);
        // When the query yields no cursor, an empty list is returned.
        if(cursor == null) {
            if(cursor != null) cursor.close();
            return levels;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    // Each row becomes a plain Level, not a ReadingComprehensionLevel, so
                    // textBlock is never available from this list.
                    levels.add(levelFromCursor(cursor));
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null) cursor.close();
        }
        return levels;
    }

    /**
     * Returns null when no row has the id or when the query fails. The error is reported and not
     * rethrown.
     */
    public static ReadingComprehensionLevel findById(Context context, int id){
        ReadingComprehensionLevel level = null;
        String tableName = "ReadingComprehension";
        Cursor cursor = null;
        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            cursor = db.query(tableName,
                    ReadingComprehensionTable.columns, "id=?",
                    new String[] { String.valueOf(id) }, null, null, null);

            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                level = new ReadingComprehensionLevel();
                readLevel(cursor, level);
            }
        }catch (Exception e){
            AnalyticsLogger.getInstance2(context).reportError(e);
        } finally {
            if(cursor !=null) cursor.close();
        }
        return level;
    }

    private static Level levelFromCursor(Cursor cursor){
        Level level = new Level();
        // The indices follow summaryColumns: 0 is id and 1 is title.
        level.id = cursor.getInt(0);
        level.title = cursor.getString(1);

        return level;
    }


    private static void readLevel(Cursor cursor, ReadingComprehensionLevel level){
        int i = 0;
        level.id = cursor.getInt(i++);
        level.title = cursor.getString(i++);
        level.textBlock = cursor.getString(i++);
    }
}
