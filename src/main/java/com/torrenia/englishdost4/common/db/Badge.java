/*
 * Reads rows from the Badge table of englishdost.db and maps each one onto a Badge with public
 * fields. Every query opens the readable database through SqliteHelperStatic, selects the
 * Table.PROJECTION columns and passes the cursor to the private copyTo, which reads by column
 * index, so the projection order and copyTo must stay in step. Each query method closes its cursor
 * in a finally block, early returns included. queryMostQualifiedBadge also reads the learner's
 * current grammar, vocabulary and read-aloud levels from shared preferences and picks the
 * highest-id badge whose thresholds are all below them.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class Badge
{
    /**
     * Mirror of one Badge row; copyTo fills these fields in PROJECTION order.
     */
    public int id;
    public String badge;
    public int grammarLevel;
    public int vocabLevel;
    public int raLevel;

    /**
     * Column names for the Badge table; the order of PROJECTION is the index order copyTo reads.
     */
    public static abstract class Table extends BaseTable
    {
        public static final String TABLE_NAME = "Badge";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_BADGE = "badge";
        public static final String COLUMN_NAME_GRAMMAR_LEVEL = "grammarLevel";
        public static final String COLUMN_NAME_VOCAB_LEVEL = "vocabLevel";
        public static final String COLUMN_NAME_RA_LEVEL = "raLevel";
        public static final String[] PROJECTION = new String[] {
                COLUMN_NAME_ID, COLUMN_NAME_BADGE, COLUMN_NAME_GRAMMAR_LEVEL,
                COLUMN_NAME_VOCAB_LEVEL, COLUMN_NAME_RA_LEVEL};
    }

    /**
     * Returns the badge whose id equals badge_id, or null when no row matches or the query gives
     * no cursor; if ids repeat, only the first row returned is used.
     */
    public static Badge queryForId(Context context, int badge_id)
    {
        Badge result = new Badge();
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = SqliteHelperStatic.getInstance
                    (context, "englishdost.db").getReadableDatabase();
            String selection = Table.COLUMN_NAME_ID + "=?";
            String[] selection_args = new String[1];
            selection_args[0] = String.valueOf(badge_id);
            cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, selection, selection_args,
                    null, null, null);
            if (cursor == null)
            {
                return null;
            }

            // getCount is checked before moveToFirst, so an empty result sets result to null
            // instead of reading from an invalid cursor position.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                Badge.copyTo(cursor, result);
            }
            else
            {
                result = null;
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    // Reads columns by their position in Table.PROJECTION
    private static void copyTo(Cursor cursor, Badge result)
    {
        result.id = cursor.getInt(0);
        result.badge = cursor.getString(1);
        result.grammarLevel = cursor.getInt(2);
        result.vocabLevel = cursor.getInt(3);
        result.raLevel = cursor.getInt(4);
    }

    /**
     * Returns every badge row, sorted by the raw order_by clause passed straight to SQLite (null
     * leaves the order to the database); gives an empty list, never null, when there are no rows
     * or no cursor.
     */
    public static List<Badge> query(Context context, String order_by)
    {
        List<Badge> result = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = SqliteHelperStatic.getInstance
                    (context, "englishdost.db").getReadableDatabase();
            cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, null, null,
                    null, null, order_by);
            if (cursor == null)
            {
                return result;
            }

            // moveToFirst returns false when there are no rows, so the do/while body runs only
            // when at least one row exists.
            if (cursor.moveToFirst())
            {
                do
                {
                    Badge badge = new Badge();
                    Badge.copyTo(cursor, badge);
                    result.add(badge);
                }
                while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the first badge whose grammarLevel equals grammar_level, or null if none matches; no
     * ordering is given, so with several matches SQLite decides which comes first.
     */
    public static Badge queryForLevel(Context context, Integer grammar_level)
    {
        Cursor cursor = null;
        Badge result = new Badge();
        try
        {
            SQLiteDatabase db = SqliteHelperStatic.getInstance
                    (context, "englishdost.db").getReadableDatabase();
            String selection = Table.COLUMN_NAME_GRAMMAR_LEVEL + "=?";
            String[] selection_args = new String[1];
            selection_args[0] = String.valueOf(grammar_level);
            cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, selection, selection_args,
                    null, null, null);
            if (cursor == null)
            {
                return null;
            }
            if (cursor.getCount() <= 0)
            {
                return null;
            }
            cursor.moveToFirst();
            copyTo(cursor, result);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the largest badge id by sorting ids in descending order with a limit of "1", or 0
     * when the table is empty or no cursor is returned.
     */
    public static int queryForLastBadgeId(Context context)
    {
        Cursor cursor = null;
        try
        {
            String[] projection = {Badge.Table.COLUMN_NAME_ID};
            SQLiteDatabase db = SqliteHelperStatic.getInstance
                    (context, "englishdost.db").getReadableDatabase();
            cursor = db.query(Table.TABLE_NAME, projection, null, null,
                    null, null, Table.COLUMN_NAME_ID+" DESC","1");
            if (cursor == null)
            {
                return 0;
            }
            if (cursor.getCount() <= 0)
            {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Copies only id, grammarLevel and badge into result; the target's vocabLevel and raLevel keep
     * whatever they held.
     */
    public void copyTo(Badge result)
    {
        result.id = id;
        result.grammarLevel = grammarLevel;
        result.badge = badge;
    }

    @Override
    public String toString() {
        return "Badge{" +
                "id=" + id +
                ", badge='" + badge + '\'' +
                ", grammarLevel=" + grammarLevel +
                ", vocabLevel=" + vocabLevel +
                ", raLevel=" + raLevel +
                '}';
    }

    /**
     * Picks the badge with the highest id whose grammar, vocabulary and read-aloud levels are all
     * strictly below the learner's stored levels, or returns null if none does. Example: stored
     * levels 5, 3 and 2 let a badge at 4, 2, 1 qualify but not one at 4, 2, 2. Missing preferences
     * default to 1, and because the comparison is strict, a badge then needs all three levels
     * below 1.
     */
    public static Badge queryMostQualifiedBadge(Context context)
    {
        Badge result = null;

        SharedPreferences preferences = AppPreferences.getPreferences(context);
        int grammar_level = preferences.getInt("CURRENT_LEVEL", 1);
        int vocab_level = preferences.getInt("CURRENT_VOCAB_LEVEL", 1);
        int ra_level = preferences.getInt("CURRENT_READ_ALOUD_LEVEL", 1);

        // copyTo reads by index, so the select list built here must keep the column order of
        // PROJECTION.
        String sql = "select " + Badge.Table.getProjection(Badge.Table.PROJECTION) + " from "
                + Badge.Table.TABLE_NAME + " where " + Badge.Table.COLUMN_NAME_GRAMMAR_LEVEL
                + " < ? and " + Badge.Table.COLUMN_NAME_VOCAB_LEVEL + " < ? and "
                + Badge.Table.COLUMN_NAME_RA_LEVEL + " < ? order by " + Badge.Table.COLUMN_NAME_ID
                + " desc limit 1";

        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = SqliteHelperStatic.getInstance
                    (context, "englishdost.db").getReadableDatabase();
            // The three levels are bound as strings in the same order as the placeholders:
            // grammar, vocabulary, read aloud.
            cursor = db.rawQuery(sql, new String []{String.valueOf(grammar_level),
                    String.valueOf(vocab_level), String.valueOf(ra_level)});
            if (cursor == null)
            {
                return null;
            }

            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                result = new Badge();
                copyTo(cursor, result);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }
}
