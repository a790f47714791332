/*
 * Holds one true/false row and reads a level's rows from the "ReadingComprehensionTrueFalse" table
 * in englishdost.db. listTrueFalse queries by levelId, and readTrueFalse copies each row into
 * fields by column position. Errors are reported and not rethrown, so callers get the rows read so
 * far, possibly none.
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

public class TrueFalseItem {
    public int levelId;
    public String statement;
    public int trueOrFalse;
    public int score;

    public static abstract class TrueFalseTable extends BaseTable{
        /**
         * readTrueFalse reads by index, so this order must stay in step with its field order.
         */
        public static final String[] columns = { "levelId", "statement", "trueOrFalse", "score" };
    }

    public static List<TrueFalseItem> listTrueFalse(Context context, int levelId){
        List<TrueFalseItem> trueFalses = new ArrayList<>();
        Cursor cursor = null;
        String tableName = "ReadingComprehensionTrueFalse";
        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            // No ordering is requested, so items come in SQLite's return order.
            cursor = db.query(tableName,
                    TrueFalseTable.columns, "levelId=?",
                    new String[] { String.valueOf(levelId) }, null, null, null);

            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        TrueFalseItem trueFalse = new TrueFalseItem();
                        readTrueFalse(cursor, trueFalse);
                        trueFalses.add(trueFalse);
                    } while (cursor.moveToNext());
                }
            }
        }catch (Exception e){
            // A failure partway leaves the earlier rows in the returned list.
            AnalyticsLogger.getInstance2(context).reportError(e);
        }finally {
            // The cursor is released on both the normal and the exception path.
            if(cursor !=null) cursor.close();
        }
        return trueFalses;
    }
    private static void readTrueFalse(Cursor cursor, TrueFalseItem trueFalse) {
        int i = 0;
        trueFalse.levelId = cursor.getInt(i++);
        trueFalse.statement = cursor.getString(i++);
        // The stored integer is copied unchanged, and no interpretation happens in this class.
        trueFalse.trueOrFalse = cursor.getInt(i++);
        trueFalse.score = cursor.getInt(i++);
    }
}
