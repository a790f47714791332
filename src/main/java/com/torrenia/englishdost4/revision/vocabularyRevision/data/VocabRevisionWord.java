/*
 * Picks a random sample of words from the "VocabRevisionWords" table and maps each row into a
 * holder. The query text is built once, when WordTable is loaded, from WordTable.columns. It takes
 * an id ceiling and a row limit. loadRandomWords binds both values, walks every returned row
 * through fillFromCursor, and closes the cursor in a finally block.
 */
package com.torrenia.englishdost4.revision.vocabularyRevision.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

public class VocabRevisionWord {
    public int wordId;
    public String word;
    public int level;
    /**
     * MainFragment adds score to its running total when this word's question is answered right on
     * the first try.
     */
    public int score;
    public String partOfSpeech;

    public static abstract class WordTable extends BaseTable {
        public static final String COL_wordId = "word_id";
        public static final String COL_word = "word";
        public static final String COL_partOfSpeech = "partOfSpeech";
        public static final String COL_level = "level";
        public static final String COL_score = "score";

        /**
         * fillFromCursor reads these by position: partOfSpeech is index 4, even though it is
         * declared before level and score in the class.
         */
        static final String[] columns = new String[]{
                COL_wordId,
                COL_word,
                COL_level,
                COL_score,
                COL_partOfSpeech
        };

        /**
         * The first placeholder is the id ceiling and the second is the row count. For example,
         * maxId 50 and count 10 return up to 10 random rows with ids 1 to 50, or fewer if fewer
         * exist. RANDOM() gives a different sample on each call.
         */
        public final static String selectQuery = new StringBuffer("select ")
                .append(getProjection(WordTable.columns))
                .append(" FROM ")
                .append("VocabRevisionWords")
                .append(" WHERE ")
                .append(WordTable.COL_wordId)
                .append("<=?")
                .append(" ORDER BY RANDOM() LIMIT ?")
                .toString();

    }

    /**
     * Returns null if the cursor is null. Otherwise it returns a list, which is empty when no row
     * matches.
     */
    public static List<VocabRevisionWord> loadRandomWords(Context context, int maxId, int count) {
        List<VocabRevisionWord> result = null;
        List<VocabRevisionWord> words = new ArrayList<>();
        Cursor c = null;
        try {
            c = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().rawQuery(
                    WordTable.selectQuery,
                    new String[]{String.valueOf(maxId), String.valueOf(count)}
            );
            if (c == null)
                return result;

            // An empty result returns the empty list before the do/while reads a row.
            if (!c.moveToFirst())
                return words;
            VocabRevisionWord word;
            do {
                word = new VocabRevisionWord();
                fillFromCursor(c, word);
                words.add(word);
            } while (c.moveToNext());
        } finally {
            if (c != null)
                c.close();
        }

        result = words;
        return result;
    }

    /**
     * Each index must match the position of its column in WordTable.columns.
     */
    private static void fillFromCursor(Cursor c, VocabRevisionWord word) {

        word.wordId = c.getInt(0);
        word.word = c.getString(1);
        word.level = c.getInt(2);
        word.score = c.getInt(3);
        word.partOfSpeech = c.getString(4);
    }
}
