/*
 * Loads sentence rows from the character's SQLite database into plain Sentence objects.
 * loadByConversation runs a bound join that returns one conversation's sentences in mapping order,
 * together with speaker columns, and maps each row through readFromCursor. loadByIds builds an IN
 * query from a set of ids and fills only id, text and score. Both get the database from the shared
 * helper keyed by the character's database name, and both close their cursor in a finally block.
 * SentenceTable holds the column list and the prebuilt conversation query.
 */
package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.CharacterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Sentence {
    public int id;
    public String text;
    public int score;
    public int conversationId;
    public int speakerId;


    /**
     * Returns an empty list, never null, when the conversation has no rows. The conversation id is
     * bound as a string to the query's single placeholder.
     */
    public static List<Sentence> loadByConversation(Context context, int conversationId) {
        List<Sentence> sentences = new ArrayList<>();
        Cursor cursor = null;
        try {
            SqliteHelperStatic sqliteHelperStatic = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context));
            SQLiteDatabase db = sqliteHelperStatic.getReadableDatabase();
            cursor = db.rawQuery(SentenceTable.conversationSentencesQuery, new String[]{String.valueOf(conversationId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Sentence sentence = new Sentence();
                    readFromCursor(cursor, sentence);
                    sentences.add(sentence);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return sentences;
    }

    /**
     * Reads columns by position, so it depends on the column order of conversationSentencesQuery:
     * the three SentenceTable columns come first (id, text, score), and index 3 is taken as the
     * conversation id and index 4 as the speaker id, so the speaker projection must supply them in
     * that order.
     */
    private static void readFromCursor(Cursor cursor, Sentence sentence) {
        sentence.id = cursor.getInt(0);
        sentence.text = cursor.getString(1);
        sentence.score = cursor.getInt(2);
        sentence.conversationId = cursor.getInt(3);
        sentence.speakerId = cursor.getInt(4);
    }

    /**
     * The ids are written into the SQL text through getSqlIntArray rather than bound, which is why
     * rawQuery gets no selection arguments. The query has no ORDER BY, and an id with no matching
     * row is simply absent from the result.
     */
    public static List<Sentence> loadByIds(Context context, Set<Integer> sentenceIds) {
        Cursor c = null;
        List<Sentence> sentences = new ArrayList<>();
        String idQuery = "select " + SentenceTable.getProjection(SentenceTable.columns) + " from Sentence where id in (" + SentenceTable.getSqlIntArray(sentenceIds) + ")";
        AnalyticsLogger.debug("Sentence", "idquery: " + idQuery);
        try {
            SqliteHelperStatic sqliteHelperStatic = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context));
            SQLiteDatabase db = sqliteHelperStatic.getReadableDatabase();
            c = db.rawQuery(idQuery, null);
            if (c != null && c.moveToFirst()) {
                do {
                    Sentence sentence = new Sentence();
                    sentence.id = c.getInt(0);
                    sentence.text = c.getString(1);
                    sentence.score = c.getInt(2);
                    // This query selects only three columns, so these two fields are set to 0
                    // rather than read; callers cannot tell them apart from a real id of 0.
                    sentence.conversationId = 0;
                    sentence.speakerId = 0;
                    sentences.add(sentence);
                } while (c.moveToNext());
                c.close();
            }
        } finally {
            if (c != null)
                c.close();
        }
        return sentences;
    }


    @Override
    public String toString() {
        return "Sentence{" +
                "id=" + id +
                ", conversationId=" + conversationId +
                ", text='" + text + '\'' +
                ", score=" + score +
                ", speaker=" + speakerId +
                '}';
    }

    public abstract static class SentenceTable extends BaseTable {
        public static final String[] columns = {"id", "text", "score"};
        /**
         * The sentence columns use alias s and the speaker columns alias csm. Ordering by
         * sentenceOrder makes a sentence's list index equal its position in the conversation.
         */
        static final String conversationSentencesQuery =
                "select " + getProjection("s", SentenceTable.columns) + "," +
                        getProjection("csm", ConversationSpeakerTables.ConversationSpeakerTable.projection) +
                        " FROM Sentence s join ConversationSentenceMapping csm on csm.sentenceId = s.id" +
                        " where csm.conversationId = ? order by csm.sentenceOrder";
    }
}
