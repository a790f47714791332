/*
 * Static helpers for building SQL text and reading table sizes and column maxima. The query
 * helpers open a shared SqliteHelperStatic for the named database and read through its readable
 * database.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.Collection;

/**
 * Base of the table holder classes: column lists and row counts of the bundled databases.
 */
public abstract class BaseTable {

    /**
     * The columns joined with commas, for the select list of a query.
     */
    public static String getProjection(String[] columns) {
        // For example, {"id", "text"} becomes "id, text".
        return TextUtils.join(", ", columns);
    }

    /**
     * The columns prefixed with a table alias, e.g. "s.id, s.text" for alias "s".
     */
    public static String getProjection(String alias, String[] columns) {
        StringBuilder projection = new StringBuilder();
        for (String column : columns) {
            // Only the first column gets no leading comma.
            projection.append(projection.length() == 0 ? "" : ", ").append(alias).append('.').append(column);
        }
        return projection.toString();
    }

    /**
     * Ids joined with commas for an "in (...)" list, e.g. "3,7".
     */
    public static String getSqlIntArray(Collection<Integer> ids) {
        // An empty collection gives an empty string.
        return TextUtils.join(",", ids);
    }

    /**
     * Row count of a table in the general database.
     */
    public static int querySize(Context context, String table) {
        // Uses the general database.
        return querySize(context, SqliteHelperStatic.DATABASE_NAME_GENERAL, table);
    }

    public static int querySize(Context context, String databaseName, String table) {
        // The count comes back as a long and is narrowed to int.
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
            // The result is boxed as an Integer on both paths. The cursor is closed in finally
            // even if reading it throws.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
