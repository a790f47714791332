/*
 * Turns the conversations of an episode into ladder levels using the ConversationNative table,
 * which stores a name, description and notification text per id. findById reads one full row.
 * getLevels first asks Conversation for the episode's ids in the caller's order, then fetches the
 * matching native rows in one IN query. It rebuilds the result in that same id order. Both use the
 * per-character database.
 */
package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.CharacterData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationNative {

    public int id;
    public String name;
    public String description;
    public String notificationText;

    /**
     * Returns null when no row matches, or a filled object otherwise.
     */
    public static ConversationNative findById(Context context, int id) {
        Cursor cursor = null;
        ConversationNative conversation = new ConversationNative();

        try {
            cursor = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context)).getReadableDatabase().query(
                    ConversationNativeTable.TABLE_NAME,
                    ConversationNativeTable.projection,
                    ConversationNativeTable.COL_ID + "=?",
                    new String[] { String.valueOf(id) } ,
                    null, null,
                    null);

            if (cursor == null)
                return null;
            if (cursor.getCount() <= 0)
                return null;
            // Safe to ignore the return value because getCount was checked as positive just above.
            cursor.moveToFirst();

            readRow(cursor, conversation);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return conversation;
    }

    /**
     * Indexes follow ConversationNativeTable.projection: id, name, description, notificationText.
     */
    private static void readRow(Cursor cursor, ConversationNative conversation) {
        conversation.id = cursor.getInt(0);
        conversation.name = cursor.getString(1);
        conversation.description = cursor.getString(2);
        conversation.notificationText = cursor.getString(3);
    }

    public static List<Level> getLevels(Context context, int episodeId, String orderBy) {
        List<Conversation> conversations = Conversation.getByEpisode(context, episodeId, orderBy);
        // No conversations for the episode gives an immutable empty list, so callers must copy it
        // before adding to it.
        if (conversations == null || conversations.isEmpty())
            return Collections.emptyList();

        List<Integer> seedIds = new ArrayList<>();
        for (Conversation conversation : conversations)
            seedIds.add(conversation.id);

        List<Level> levels = new ArrayList<>();

        // Rows are put back in the orderBy order of the conversations, since the IN query has no ORDER BY.
        Map<Integer, Level> levelsById = new HashMap<>();
        // The id list is formatted straight into the SQL text rather than bound as arguments.
        String select = String.format("select %s, %s from %s where id in (%s)",
                ConversationNativeTable.COL_ID,
                ConversationNativeTable.COL_NAME,
                ConversationNativeTable.TABLE_NAME,
                ConversationNativeTable.getSqlIntArray(seedIds));

        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context)).getReadableDatabase().rawQuery(select, null);
            if (cursor == null || cursor.getCount() < 1)
                return levels;
            cursor.moveToFirst();

            do {
                Level level = new Level();
                // The id is read separately so the map key does not depend on what copyConcise
                // fills in from the row.
                int rowId = cursor.getInt(0);
                Level.copyConcise(cursor, level, 2);
                levelsById.put(rowId, level);
            } while (cursor.moveToNext());
            // Example: seed ids [5, 3, 8], and the query returns rows 3 and 5 only. The levels
            // come out as [5, 3], and 8 is dropped because it has no native row.
            for (Integer seedId : seedIds) {
                Level level = levelsById.get(seedId);
                if (level != null)
                    levels.add(level);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return levels;
    }

    @Override
    public String toString() {
        return "ConversationNative{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", notificationText='" + notificationText + '\'' +
                '}';
    }

    public static abstract class ConversationNativeTable extends BaseTable {

        public static final String TABLE_NAME = "ConversationNative";
        public static final String COL_ID = "id";
        public static final String COL_NAME = "name";
        public static final String COL_DESCRIPTION = "description";
        public static final String COL_NOTIFICATION_TEXT = "notificationText";

        public static final String[] projection = {
                COL_ID, COL_NAME, COL_DESCRIPTION, COL_NOTIFICATION_TEXT
        };
    }
}
