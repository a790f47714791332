package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.CharacterData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads unlock conditions for conversations from the englishdost.db database. Each row links a
 * condition id to a conversation id, an exercise, a level and a diff value. Every query here also
 * filters on the unlock strategy stored in AppPreferences, so each strategy keeps its own set of
 * rows and changing the preference changes every answer. Lookups are by condition id, by
 * conversation id, or by condition id plus exercise. There are also a maximum-id query and a
 * helper that gives a conversation id for a condition id.
 */
public class ConversationUnlockCondition {

    public int id;
    public int strategy;
    public int conversationId;
    public int exercise;
    public int level;
    public int diff;

    /**
     * Returns all rows with this condition id under the current strategy, as a modifiable list
     * that is empty when none match.
     */
    public static List<ConversationUnlockCondition> getConditionsForId(Context context, int id) {
        List<ConversationUnlockCondition> dependencies = new ArrayList<>();
        int strategy = AppPreferences.getConversationUnlockStrategy(context);

        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().query(
                    UnlockConditionTable.TABLE_NAME,
                    UnlockConditionTable.projection,
                    UnlockConditionTable.COL_ID + "=?" + " AND " + UnlockConditionTable.COL_STRATEGY + "=?",
                    new String[]{ String.valueOf(id), String.valueOf(strategy) },
                    null, null, null
            );

            if (cursor == null)
                return dependencies;

            // Checking moveToFirst before the do/while keeps an empty result from reading a row
            // that isn't there.
            if (cursor.moveToFirst()) {
                do {
                    dependencies.add(readRow(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return dependencies;
    }

    /**
     * Indexes follow UnlockConditionTable.projection: id, strategy, conversationId, exercise,
     * level, diff.
     */
    private static ConversationUnlockCondition readRow(Cursor cursor) {
        ConversationUnlockCondition condition = new ConversationUnlockCondition();
        condition.id = cursor.getInt(0);
        condition.strategy = cursor.getInt(1);
        condition.conversationId = cursor.getInt(2);
        condition.exercise = cursor.getInt(3);
        condition.level = cursor.getInt(4);
        condition.diff = cursor.getInt(5);
        return condition;
    }

    /**
     * The parameter is matched against conversationId, and column 0 of the projection is the
     * condition id. So this maps a conversation id to its first matching condition id, or 0 when
     * there is none.
     */
    public static int findConversationId(int id, Context context) {

        Cursor cursor = null;
        int strategy = AppPreferences.getConversationUnlockStrategy(context);

        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().query(
                    UnlockConditionTable.TABLE_NAME,
                    UnlockConditionTable.projection,
                    UnlockConditionTable.COL_CONVERSATION_ID + " = ? and " + UnlockConditionTable.COL_STRATEGY + " = ?",
                    new String[]{ String.valueOf(id), String.valueOf(strategy) },
                    null, null, null
            );

            if (cursor == null)
                return 0;
            if (! cursor.moveToFirst())
                return 0;

            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns the first row that matches the condition id, exercise and current strategy, or null
     * when none matches.
     */
    public static ConversationUnlockCondition findByIdAndExercise(Context context, int id, int exercise) {
        ConversationUnlockCondition condition = null;
        Cursor cursor = null;
        int strategy = AppPreferences.getConversationUnlockStrategy(context);

        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().query(
                    UnlockConditionTable.TABLE_NAME,
                    UnlockConditionTable.projection,
                    UnlockConditionTable.COL_ID + "=?" + " and " + UnlockConditionTable.COL_EXERCISE + "=?"
                            + " AND " + UnlockConditionTable.COL_STRATEGY + "=?",
                    new String[]{ String.valueOf(id), String.valueOf(exercise), String.valueOf(strategy) } ,
                    null, null, null
            );

            if (cursor == null)
                return null;
            if (! cursor.moveToFirst())
                return null;

            condition = readRow(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return condition;
    }

    /**
     * Returns the largest condition id for the current strategy, or 0 when the cursor is null.
     */
    public static int getMaxId(Context context) {
        Cursor cursor = null;
        int maxId = 0;
        int strategy = AppPreferences.getConversationUnlockStrategy(context);
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db")
                    .getReadableDatabase().rawQuery(
                    String.format("select max(%s) from %s where %s=?",
                            UnlockConditionTable.COL_ID,
                            UnlockConditionTable.TABLE_NAME,
                            UnlockConditionTable.COL_STRATEGY)
                    , new String[]{ String.valueOf(strategy) });
            // A max() query returns one row even when no rows match the strategy.
            if (cursor != null && cursor.moveToFirst())
                maxId = cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return maxId;
    }

    /**
     * Returns the stored conversation id for this condition id, or one past the highest
     * conversation id in the character's database, where Conversation reads its rows. Example:
     * max 40 gives 41. Nothing is written.
     */
    public static int getOrCreateConversationId(Context context, int id) {
        Cursor cursor = null;
        int nextConversationId = 0;
        int strategy = AppPreferences.getConversationUnlockStrategy(context);
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db")
                    .getReadableDatabase().rawQuery(
                    String.format("select %s from %s where %s=? and %s=?",
                            UnlockConditionTable.COL_CONVERSATION_ID,
                            UnlockConditionTable.TABLE_NAME,
                            UnlockConditionTable.COL_STRATEGY,
                            UnlockConditionTable.COL_ID)
                    , new String[]{String.valueOf(strategy), String.valueOf(id)});
            if (cursor != null && cursor.moveToFirst()) {
                nextConversationId = cursor.getInt(0);
            } else {
                int maxId = (Integer) BaseTable.queryMax(context, CharacterData.getDbName(context),
                        Conversation.ConversationTable.TABLE_NAME, Conversation.ConversationTable.COL_ID);
                nextConversationId = maxId + 1;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return nextConversationId;
    }

    /**
     * Lists all six fields for logging.
     */
    @Override
    public String toString() {
        return "ConversationUnlockCondition{" +
                "id=" + id +
                ", strategy=" + strategy +
                ", conversationId=" + conversationId +
                ", exercise=" + exercise +
                ", level=" + level +
                ", diff=" + diff +
                '}';
    }

    /**
     * Column names and projection shared by every query in this class; readRow depends on the
     * projection order.
     */
    public static abstract class UnlockConditionTable extends BaseTable {
        public static final String TABLE_NAME = "ConversationUnlockCondition";

        public static final String COL_ID = "id";
        public static final String COL_STRATEGY = "strategy";
        public static final String COL_CONVERSATION_ID = "conversationId";
        public static final String COL_EXERCISE = "exercise";
        public static final String COL_LEVEL = "level";
        public static final String COL_DIFF_TYPE = "diff";

        public static final String[] projection = {
                COL_ID, COL_STRATEGY,
                COL_CONVERSATION_ID, COL_EXERCISE,
                COL_LEVEL, COL_DIFF_TYPE
        };
    }
}
