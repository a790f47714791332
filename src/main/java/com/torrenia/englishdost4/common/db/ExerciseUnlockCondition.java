/*
 * Loads unlock conditions from the ExerciseUnlockCondition table for one exercise ord, under the
 * unlock strategy id kept in app preferences. queryForOrd runs the filtered query, walks every
 * matching row and lets copyTo map the columns by index into a new object for each row.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("CanBeFinal")
public class ExerciseUnlockCondition {
    /**
     * One condition row; the fields follow the column order of PROJECTION.
     */
    public int strategyId;
    public int ord;
    public int type;
    public int min;

    public static abstract class Table extends BaseTable
    {
        public static final String TABLE_NAME = "ExerciseUnlockCondition";
        public static final String COLUMN_NAME_STRATEGY_ID = "strategyId";
        public static final String COLUMN_NAME_ORD = "ord";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_MIN = "min";
        public static final String[] PROJECTION = new String[] {
                COLUMN_NAME_STRATEGY_ID, COLUMN_NAME_ORD, COLUMN_NAME_TYPE, COLUMN_NAME_MIN};
    }

    /**
     * Returns every condition whose strategyId equals the stored strategy and whose ord equals
     * ord_param, in the order SQLite returns them. It gives an empty list, never null, when
     * nothing matches or no cursor is returned.
     */
    public static List<ExerciseUnlockCondition> queryForOrd(Context context, int ord_param) {
        List<ExerciseUnlockCondition> result = new ArrayList<>();
        int strategyId = AppPreferences.getUnlockStrategy(context);
        SQLiteDatabase db = SqliteHelperStatic.getInstance
                (context, "englishdost.db").getReadableDatabase();
        String selection = Table.COLUMN_NAME_STRATEGY_ID + "=? and " + Table.COLUMN_NAME_ORD + "=?";
        Cursor cursor = null;
        try
        {
            cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, selection,
                    new String[]{String.valueOf(strategyId), String.valueOf(ord_param)},
                    null, null, null);
            // The null check together with moveToFirst skips the loop when there is no cursor or
            // no row; the finally block closes any cursor that was opened.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    ExerciseUnlockCondition r = new ExerciseUnlockCondition();
                    copyTo(cursor, r);
                    result.add(r);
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

    // Reads columns by their position in Table.PROJECTION
    private static void copyTo(Cursor cursor, ExerciseUnlockCondition r)
    {
        r.strategyId = cursor.getInt(0);
        r.ord = cursor.getInt(1);
        r.type = cursor.getInt(2);
        r.min = cursor.getInt(3);
    }

    @Override
    public String toString() {
        return "ExerciseUnlockCondition{" +
                "strategyId=" + strategyId +
                ", ord=" + ord +
                ", type=" + type +
                ", min=" + min +
                '}';
    }
}
