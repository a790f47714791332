/*
 * Reads rows from the ExerciseUnlockStrategy table, where one strategy id can have rows for
 * several ords. The strategy id stored in app preferences selects the rows for queryForOrd and
 * query, while getRandomStrategy ignores it and takes a random row with ord 0. All three use
 * copyTo, which reads columns by index in PROJECTION order.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("CanBeFinal")
public class ExerciseUnlockStrategy {
    public int id;
    public int ord;
    public int type;

    public static abstract class Table extends BaseTable
    {
        public static final String TABLE_NAME = "ExerciseUnlockStrategy";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_ORD = "ord";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String[] PROJECTION = new String[] {COLUMN_NAME_ID, COLUMN_NAME_ORD,
                COLUMN_NAME_TYPE};
    }

    /**
     * Returns the row whose id is the stored strategy and whose ord matches, or null when there is
     * no such row or no cursor; if several rows match, the first one returned is used.
     */
    public static ExerciseUnlockStrategy queryForOrd(Context context, int ord)
    {
        int strategyId = AppPreferences.getUnlockStrategy(context);
        SQLiteDatabase db = SqliteHelperStatic.getInstance
                (context, "englishdost.db").getReadableDatabase();
        String selection = Table.COLUMN_NAME_ID + "=? and " + Table.COLUMN_NAME_ORD + "=?";
        Cursor cursor = null;
        ExerciseUnlockStrategy result = new ExerciseUnlockStrategy();
        try
        {
            cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, selection,
                    new String[]{String.valueOf(strategyId), String.valueOf(ord)},
                    null, null, null);
            if (cursor == null)
            {
                return null;
            }

            if (cursor.moveToFirst())
            {
                copyTo(cursor, result);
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
    private static void copyTo(Cursor cursor, ExerciseUnlockStrategy result)
    {
        result.id = cursor.getInt(0);
        result.ord = cursor.getInt(1);
        result.type = cursor.getInt(2);
    }

    /**
     * Returns every row whose id equals the stored strategy, or an empty list. The cursor is
     * closed in a finally block that runs only when the cursor is non-null.
     */
    public static List<ExerciseUnlockStrategy> query(Context context) {
        List<ExerciseUnlockStrategy> result = new ArrayList<>();

        // fetch unlock strategy from sp
        int what = AppPreferences.getUnlockStrategy(context);

        SQLiteDatabase db = SqliteHelperStatic.getInstance
                (context, "englishdost.db").getReadableDatabase();
        Cursor cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, Table.COLUMN_NAME_ID + "=?",
                new String[]{String.valueOf(what)}, null, null, null);
        if (cursor != null)
        {
            try
            {
                // getCount guards moveToFirst, so an empty result leaves the list empty.
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    do
                    {
                        ExerciseUnlockStrategy b = new ExerciseUnlockStrategy();
                        copyTo(cursor, b);
                        result.add(b);
                    }
                    while (cursor.moveToNext());
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Picks one row with ord 0 at random by using SQLite's random() as the sort order and taking
     * the first row. When no row has ord 0, the result is a new object with id, ord and type all 0
     * and not null, unlike queryForOrd.
     */
    public static ExerciseUnlockStrategy getRandomStrategy(Context context) {
        ExerciseUnlockStrategy result = new ExerciseUnlockStrategy();
        SQLiteDatabase db = SqliteHelperStatic.getInstance
                (context, "englishdost.db").getReadableDatabase();
        Cursor cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, Table.COLUMN_NAME_ORD + "=?",
                new String []{"0"}, null, null, "random()");
        if (cursor != null)
        {
            try
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    copyTo(cursor, result);
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "ExerciseUnlockStrategy{" +
                "id=" + id +
                ", ord=" + ord +
                ", type=" + type +
                '}';
    }
}
