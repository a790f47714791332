/*
 * Loads the revision statements for a list of word ids from the "VocabRevisionStatements" table of
 * the bundled database, one holder object per id. loadStatements runs a separate query for each
 * id, in list order, and hands the first row of each result to fillFromCursor. Each cursor is
 * closed in a finally block before the next query starts. fillFromCursor reads columns by index,
 * so it depends on the order of StatementTable.projection.
 */
package com.torrenia.englishdost4.revision.vocabularyRevision.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one fill-in-the-blank question: three option sentences, and for each one the position of
 * its blank word.
 */
public class VocabRevisionStatement {

    public int wordId;
    public String rightOption;
    public String wrongOption1;
    public String wrongOption2;
    /**
     * position1, position2 and position3 belong to rightOption, wrongOption1 and wrongOption2 in
     * that order. MainFragment treats each as the 1-based index of the word that becomes the
     * blank.
     */
    public int position1;
    public int position2;
    public int position3;

    public static abstract class StatementTable extends BaseTable {
        public static final String COL_wordId = "word_id";
        public static final String COL_rightOption = "Option1Right";
        public static final String COL_option1 = "Option2wrong";
        public static final String COL_option2 = "Option3wrong";
        public static final String COL_position1 = "wordPosition1";
        public static final String COL_position2 = "wordPosition2";
        public static final String COL_position3 = "wordPosition3";

        /**
         * The order here sets the cursor indexes 0 to 6 that fillFromCursor reads, so a reorder
         * must be made in both places.
         */
        public static final String[] projection = {
                COL_wordId,
                COL_rightOption,
                COL_option1,
                COL_option2,
                COL_position1,
                COL_position2,
                COL_position3
        };
    }


    /**
     * Returns null only when a query gives back a null cursor. Otherwise it returns one statement
     * per id, in the same order as the ids. An empty id list gives an empty list.
     */
    public static List<VocabRevisionStatement> loadStatements(Context context, List<Integer> wordIds) {
        List<VocabRevisionStatement> statementsResult = null;
        List<VocabRevisionStatement> statements = new ArrayList<>();

        Cursor c = null;
        for (int i=0; i<wordIds.size(); i++) {
            try {
                c = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().query(
                        "VocabRevisionStatements",             // table
                        StatementTable.projection,        // columns
                        StatementTable.COL_wordId + "=?", // selection
                        new String[]{String.valueOf(wordIds.get(i))},          // selection args
                        null,                   // group by
                        null,                   // having
                        null,                   // order by
                        null                    // limit
                );
                if (c == null)
                    return statementsResult;

                // Only the first matching row is used, so extra rows for the same word id are
                // ignored.
                c.moveToFirst();
                VocabRevisionStatement statement = new VocabRevisionStatement();
                fillFromCursor(c, statement);
                statements.add(statement);
            } finally {
                // c is reassigned on each pass, so each cursor is closed before the next query
                // runs.
                if (c != null)
                    c.close();
            }
        }

        statementsResult = statements;
        return statementsResult;
    }

    private static void fillFromCursor(Cursor c, VocabRevisionStatement statement) {

        // Indexes follow StatementTable.projection: word id, the right sentence, the two wrong
        // sentences, then the three blank positions.
        statement.wordId = c.getInt(0);
        statement.rightOption = c.getString(1);
        statement.wrongOption1 = c.getString(2);
        statement.wrongOption2 = c.getString(3);
        statement.position1 = c.getInt(4);
        statement.position2 = c.getInt(5);
        statement.position3 = c.getInt(6);
    }
}
