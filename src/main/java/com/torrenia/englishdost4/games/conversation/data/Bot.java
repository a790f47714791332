/*
 * Reads every row of the Bot table from the general database into plain id/name objects, ordered
 * by a caller-supplied clause. The nested table class holds the table and column names and the
 * projection. readRow depends on the projection's order.
 */
package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.CharacterData;

import java.util.ArrayList;
import java.util.List;

public class Bot {

    public int id;
    public String name;

    /**
     * Indexes 0 and 1 match the projection order id, name.
     */
    private static void readRow(Cursor cursor, Bot bot) {
        bot.id = cursor.getInt(0);
        bot.name = cursor.getString(1);
    }

    public static List<Bot> getBots(Context context, String orderByClause) {
        List<Bot> bots = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Uses the general database, not the per-character database that the other tables here
            // use. With no selection every row is returned, and a null orderByClause leaves the
            // order to SQLite.
            cursor = SqliteHelperStatic.getInstance(context, CharacterData.getGeneralDbName(context)).getReadableDatabase().query(
                    BotTable.TABLE_NAME,
                    BotTable.projection,
                    null, null,
                    null, null,
                    orderByClause);

            if (cursor == null)
                return bots;
            // moveToFirst is checked; an empty table returns an empty list.
            if (!cursor.moveToFirst())
                return bots;

            do {
                Bot bot = new Bot();
                readRow(cursor, bot);
                bots.add(bot);
            } while (cursor.moveToNext());
        } finally {
            // Closing in finally releases the cursor on both the early returns and an exception.
            if (cursor != null)
                cursor.close();
        }

        return bots;
    }

    public static abstract class BotTable extends BaseTable {
        public static final String TABLE_NAME = "Bot";

        public static final String COL_ID = "id";
        public static final String COL_NAME = "name";

        // maintain! order is important
        public static final String[] projection = { COL_ID, COL_NAME };
    }
}
