/*
 * Loads one point-of-view main question row from the bundled englishdost.db database into a plain
 * object with public fields. loadById queries the table named in MainQuestionColumns by id and
 * passes the first matching row to fillFromCursor, which reads the columns by position.
 */
package com.torrenia.englishdost4.skills.pointOfView.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

public class PovMainQuestion {

    public String levelName;
    public int questionId;
    public String question;

    /**
     * Never returns null. When the cursor is null or no row has this id, questionId stays 0 and
     * levelName and question stay null. The cursor is closed in finally on every path, including
     * the early returns.
     */
    public static PovMainQuestion loadById(Context context, int id){

        PovMainQuestion question = new PovMainQuestion();

        Cursor cursor = null;

        try {
            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();

            cursor = db.query(
                    MainQuestionColumns.TABLE_NAME,
                    MainQuestionColumns.projection,
                    MainQuestionColumns.ID + "=?",
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null);

            if(cursor == null) return question;
            if(cursor.getCount() == 0) return question;

            cursor.moveToFirst();

            fillFromCursor(cursor, question);

        } finally {
            if(cursor != null)
                cursor.close();
        }

        return question;
    }

    /**
     * Reads by index, so positions 0, 1 and 2 must follow the order of projection: id, levelName,
     * question.
     */
    private static void fillFromCursor(Cursor cursor, PovMainQuestion question) {

        question.questionId = cursor.getInt(0);
        question.levelName = cursor.getString(1);
        question.question = cursor.getString(2);
    }

    public static abstract class MainQuestionColumns {
        public static final String TABLE_NAME = "POVMainQuestions";

        public static final String ID = "id";
        public static final String LEVEL_NAME = "levelName";
        public static final String QUESTION = "question";

        public static final String[] projection = new String[]{ID, LEVEL_NAME, QUESTION};
    }
}
