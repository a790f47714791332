/*
 * Holds one fill-in-the-blank row and reads a level's rows from the
 * "ReadingComprehensionFillBlanks" table in englishdost.db. listFillBlanks queries by levelId, and
 * readFillBlank copies each cursor row into a new item by column position. Any failure is
 * reported, and the rows read so far are returned, possibly none.
 */
package com.torrenia.englishdost4.skills.readingComprehension.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class FillBlankItem {
    public int levelId;
    public int itemId;
    public String sentence;
    public String options;
    public int answer;
    public String blankPositions;
    public int score;

    public static abstract class FillBlankTable extends BaseTable {
        /**
         * readFillBlank reads by position, so this order must match its field order. The second
         * column, "id", fills itemId.
         */
        public static final String[] columns = { "levelId", "id", "sentence", "options", "answer", "blankPositions", "score" };
    }

    public static List<FillBlankItem> listFillBlanks(Context context, int levelId){
        Cursor cursor = null;
        List<FillBlankItem> fillBlanks = new ArrayList<>();
        String tableName = "ReadingComprehensionFillBlanks";
        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            // No ordering is requested, so items arrive in whatever order SQLite returns them.
            cursor = db.query(tableName,
                    FillBlankTable.columns, "levelId=?",
                    new String[] { String.valueOf(levelId) }, null, null, null);

            if (cursor != null) {
                if  (cursor.moveToFirst()){
                    do {
                        FillBlankItem level = new FillBlankItem();
                        readFillBlank(cursor, level);
                        fillBlanks.add(level);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e){
            // The error is reported, not rethrown, so callers always receive a list, possibly
            // partial or empty.
            AnalyticsLogger.getInstance2(context).reportError(e);
        } finally {
            // The cursor is closed whether the loop finished or threw.
            if(cursor != null) cursor.close();
        }
        return fillBlanks;
    }

    private static void readFillBlank(Cursor cursor, FillBlankItem level){
        int i = 0;
        level.levelId = cursor.getInt(i++);
        level.itemId = cursor.getInt(i++);
        // A null sentence throws here. That ends the listing in listFillBlanks's catch, keeping
        // only the earlier rows.
        level.sentence = cursor.getString(i++).trim(); // clearing whitespaces
        level.options = cursor.getString(i++);
        level.answer = cursor.getInt(i++);
        level.blankPositions = cursor.getString(i++);
        level.score = cursor.getInt(i++);
    }
}
