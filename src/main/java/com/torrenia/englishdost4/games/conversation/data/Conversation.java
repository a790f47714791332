/*
 * Reads rows of the Conversation table from the per-character database. It can look up one row by
 * id, list the rows for an episode in a given order, or find the highest id. Each row becomes a
 * plain object through readRow, whose column indexes follow the projection in the nested table
 * class.
 */
package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.CharacterData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    public int id;
    public String displayId;
    public int bot;
    public int type;
    public int episodeId;

    /**
     * Returns null when no row has this id. The object is allocated up front but is returned only
     * after readRow fills it.
     */
    public static Conversation findById(Context context, int id) {
        Conversation conversation = new Conversation();

        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context)).getReadableDatabase().query(
                    Conversation.ConversationTable.TABLE_NAME,
                    Conversation.ConversationTable.projection,
                    Conversation.ConversationTable.COL_ID + "=?",
                    new String[]{ String.valueOf(id) },
                    null, null, null
            );

            if (cursor == null)
                return null;
            if (! cursor.moveToFirst())
                return null;

            readRow(cursor, conversation);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return conversation;
    }

    /**
     * Column indexes follow ConversationTable.projection; changing that array's order breaks this
     * mapping.
     */
    private static void readRow(Cursor cursor, Conversation conversation) {
        conversation.id = cursor.getInt(0);
        conversation.displayId = cursor.getString(1);
        conversation.bot = cursor.getInt(2);
        conversation.type = cursor.getInt(3);
        conversation.episodeId = cursor.getInt(4);
    }

    /**
     * Returns the episode's conversations sorted by orderBy. ConversationNative.getLevels relies
     * on this order for the ladder.
     */
    public static List<Conversation> getByEpisode(Context context, Integer episode, String orderBy) {
        List<Conversation> conversations = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context)).getReadableDatabase().query(
                    Conversation.ConversationTable.TABLE_NAME,
                    Conversation.ConversationTable.projection,
                    Conversation.ConversationTable.COL_EPISODE_ID + "=?", new String[] { String.valueOf(episode) },
                    null, null,
                    orderBy);

            // An empty result gives the immutable Collections.emptyList(); a non-empty result
            // gives a modifiable ArrayList.
            if (cursor == null || cursor.getCount() <= 0)
                return Collections.emptyList();
            // getCount above was positive, so moving to the first row succeeds and the do/while
            // reads at least one row.
            cursor.moveToFirst();

            do {
                Conversation conversation = new Conversation();
                readRow(cursor, conversation);
                conversations.add(conversation);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return conversations;
    }

    /**
     * Sorting by id descending with a limit of 1 yields the largest id; the result is 0 when the
     * table is empty.
     */
    public static int getLastId(Context context) {
        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context)).getReadableDatabase().query(
                    Conversation.ConversationTable.TABLE_NAME,
                    new String[]{Conversation.ConversationTable.COL_ID},
                    null, null,
                    null, null,
                    Conversation.ConversationTable.COL_ID + " DESC",
                    "1");

            if (cursor == null)
                return 0;
            if (! cursor.moveToFirst())
                return 0;

            return cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "id=" + id +
                ", displayId='" + displayId + '\'' +
                ", bot=" + bot +
                ", type=" + type +
                ", episodeId=" + episodeId +
                '}';
    }

    public static abstract class ConversationTable extends BaseTable {
        public static final String TABLE_NAME = "Conversation";

        public static final String COL_ID = "id";
        public static final String COL_DISPLAY_ID = "displayId";
        public static final String COL_BOT = "bot";
        public static final String COL_TYPE = "type";
        public static final String COL_EPISODE_ID = "episodeId";

        public static final String[] projection = {
                COL_ID, COL_DISPLAY_ID, COL_BOT,
                COL_TYPE, COL_EPISODE_ID
        };

    }
}
