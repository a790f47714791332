/*
 * Looks up one row of the NativeSentence table in the per-character database by id and returns its
 * id and text. Unlike the other finders in this package, it never returns null: a missing row
 * gives an object with id 0 and null text.
 */
package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.CharacterData;

public class NativeSentence {

    public int id;
    public String text;

    /**
     * Callers can tell a missing row apart only by checking for id 0 or null text.
     */
    public static NativeSentence findById(Context context, int id) {
        NativeSentence sentence = new NativeSentence();
        Cursor cursor = null;

        try {
            cursor = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context)).getReadableDatabase().query(
                    NativeSentenceTable.TABLE_NAME,
                    NativeSentenceTable.projection,
                    NativeSentenceTable.COL_ID + "=?",
                    new String[]{ String.valueOf(id) },
                    null, null, null
            );

            // A null cursor or an empty result returns the unfilled object, never null.
            if (cursor == null)
                return sentence;
            if (! cursor.moveToFirst())
                return sentence;
            readRow(cursor, sentence);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return sentence;
    }

    private static void readRow(Cursor cursor, NativeSentence sentence) {
        sentence.id = cursor.getInt(0);
        sentence.text = cursor.getString(1);
    }

    @Override
    public String toString() {
        return "NativeSentence{" +
                "id=" + id +
                ", text='" + text + '\'' +
                '}';
    }

    public static abstract class NativeSentenceTable extends BaseTable {
        public static final String TABLE_NAME = "NativeSentence";

        public static final String COL_ID = "id";
        public static final String COL_TEXT = "text";

        public static final String[] projection = {
                COL_ID, COL_TEXT
        };
    }

}
