/*
 * Holds one matching row and reads a level's rows from the "ReadingComprehensionMatching" table in
 * englishdost.db. listMatchings queries by levelId, and readMatching copies each row into fields
 * by position. Errors are reported, and the items read so far are returned.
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

public class MatchingItem {
    public int levelId;
    public String leftItem;
    public String rightItem;
    /**
     * This is a 1-based position within the level's list of matching items.
     * ActivityReadingComprehension subtracts 1 to find the row whose rightItem is correct.
     */
    public int answer;
    public int score;

    public static abstract class MatchingTable extends BaseTable {
        /**
         * columnA fills leftItem and columnB fills rightItem, in this positional order.
         */
        public static final String[] columns = { "levelId", "columnA", "columnB", "answer", "score" };
    }

    public static List<MatchingItem> listMatchings(Context context, int levelId){
        List<MatchingItem> matchings = new ArrayList<>();
        Cursor cursor = null;
        String tableName = "ReadingComprehensionMatching";
        try {
            SqliteHelperStatic sqliteHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = sqliteHelper.getReadableDatabase();

            // No ordering is requested. Because answer points at list positions, the returned row
            // order decides which rightItem each answer resolves to.
            cursor = db.query(tableName,
                    MatchingTable.columns, "levelId=?",
                    new String[] { String.valueOf(levelId) }, null, null, null);

            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        MatchingItem matching = new MatchingItem();
                        readMatching(cursor, matching);
                        matchings.add(matching);
                    } while (cursor.moveToNext());
                }
            }
        }catch (Exception e){
            // The exception is swallowed after reporting, so the caller gets a list, possibly
            // partial or empty.
            AnalyticsLogger.getInstance2(context).reportError(e);
        }finally {
            if(cursor !=null) cursor.close();
        }
        return matchings;
    }

    private static void readMatching(Cursor cursor, MatchingItem matching) {
        int i = 0;
        matching.levelId = cursor.getInt(i++);
        matching.leftItem = cursor.getString(i++);
        matching.rightItem = cursor.getString(i++);
        matching.answer = cursor.getInt(i++);
        matching.score = cursor.getInt(i++);
    }
}
