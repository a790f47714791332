package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

/**
 * Base of the table holder classes: column lists and row counts of the bundled databases.
 */
public abstract class BaseTable {

    /**
     * The columns joined with commas, for the select list of a query.
     */
    public static String getProjection(String[] columns) {
        return TextUtils.join(", ", columns);
    }

    /**
     * Row count of a table in the general database.
     */
    public static int querySize(Context context, String table) {
        return querySize(context, SqliteHelperStatic.DATABASE_NAME_GENERAL, table);
    }

    public static int querySize(Context context, String databaseName, String table) {
        return (int) DatabaseUtils.queryNumEntries(
                SqliteHelperStatic.getInstance(context, databaseName).getReadableDatabase(), table);
    }

    /**
     * Largest value of a column as an Integer; 0 when the table is empty.
     */
    public static Object queryMax(Context context, String databaseName, String table, String column) {
        Cursor cursor = SqliteHelperStatic.getInstance(context, databaseName).getReadableDatabase()
                .rawQuery("select max(" + column + ") from " + table, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
