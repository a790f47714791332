/*
 * Maps rows of the InterviewPreparation table in englishdost.db. getById reads all six columns of
 * one row into an InterviewPreparation. getBySection reads only id and question for every row of a
 * section and turns each into a Level for the ladder list. Both open a cursor through
 * SqliteHelperStatic and close it in a finally block, including on early returns.
 */
package com.torrenia.englishdost4.skills.interview.model;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

public class InterviewPreparation {

    private static final String TABLE_NAME = "InterviewPreparation";
    public int id;
    public int sectionId;
    public String question;
    public String answer;
    public String hints;
    public int score;

    /**
     * Reads by position, so indices 0 to 5 must match the order of ALL_COLUMNS.
     */
    private static void fillFromCursor(Cursor cursor, InterviewPreparation preparation) {
        preparation.id = cursor.getInt(0);
        preparation.sectionId = cursor.getInt(1);
        preparation.question = cursor.getString(2);
        preparation.answer = cursor.getString(3);
        preparation.hints = cursor.getString(4);
        preparation.score = cursor.getInt(5);
    }

    /**
     * sortColumn becomes the query's ORDER BY; the ladder passes "id", so levels arrive in id
     * order.
     */
    public static List<Level> getBySection(Context context, int sectionId, String sortColumn) {
        List<Level> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().query(TABLE_NAME, PreparationColumns.CONCISE_COLUMNS, "sectionId=?", new String[]{String.valueOf(sectionId)}, null, null, sortColumn);
            // A section with no rows yields an empty list, not null.
            if (cursor == null || cursor.getCount() < 1) {
                return result;
            }

            cursor.moveToFirst();
            // A do-while is used because moveToFirst has already placed the cursor on the first of
            // at least one row.
            do {
                Level level = new Level();
                // The cursor holds only CONCISE_COLUMNS, id then question.
                Level.copyConcise(cursor, level);
                result.add(level);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static InterviewPreparation getById(Context context, int id) {
        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().query(TABLE_NAME, PreparationColumns.ALL_COLUMNS, "id=?", new String[]{String.valueOf(id)}, null, null, null);
            // Returns null for an unknown id; the ladder then falls back to section 1.
            if (cursor == null || cursor.getCount() < 1) {
                return null;
            }

            cursor.moveToFirst();
            InterviewPreparation interviewPreparation = new InterviewPreparation();
            fillFromCursor(cursor, interviewPreparation);
            return interviewPreparation;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String toString() {
        return "InterviewPreparation{" +
                "id=" + id +
                ", sectionId=" + sectionId +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", hints='" + hints + '\'' +
                ", score=" + score +
                '}';
    }

    public static abstract class PreparationColumns {
        /**
         * This order fixes the positional indices used by fillFromCursor.
         */
        public static final String[] ALL_COLUMNS = new String[]{"id", "sectionId", "question", "answer", "hints", "score"};
        public static final String[] CONCISE_COLUMNS = new String[]{"id", "question"};

    }
}
