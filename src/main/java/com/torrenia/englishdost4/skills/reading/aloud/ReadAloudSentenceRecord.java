/*
 * Lists every ReadAloudSentence row for one level as records of id, text, level and score. It
 * opens the database through the shared helper and closes the cursor on every path; a level with
 * no rows gives an empty list.
 */
package com.torrenia.englishdost4.skills.reading.aloud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

public class ReadAloudSentenceRecord {

    public int id;

    public String text;

    public int level;

    public int score;

    public static abstract class SentenceTable extends BaseTable {

        public static final String[] columns = {"id", "text", "level", "score"};

    }

    public static List<ReadAloudSentenceRecord> listByLevel(Context context, int level) {

        List<ReadAloudSentenceRecord> sentenceRecordList = new ArrayList<>();

        Cursor cursor = null;

        try {

            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();

            // No ORDER BY is given, so the list comes in whatever order SQLite returns, and that
            // order should not be relied on.
            cursor = db.query("ReadAloudSentence", SentenceTable.columns, "level=?", new String[]{String.valueOf(level)}, null, null, null);

            if (cursor == null || !cursor.moveToFirst()) {

                return sentenceRecordList;

            }

            // The do-while starts on the row that moveToFirst already reached, so the first row is
            // not skipped.
            do {

                ReadAloudSentenceRecord sentenceRecord = new ReadAloudSentenceRecord();
                readRow(cursor, sentenceRecord);
                sentenceRecordList.add(sentenceRecord);

            } while (cursor.moveToNext());

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

        return sentenceRecordList;

    }

    /**
     * Reads by index to match the order of SentenceTable.columns, so changing that array means
     * changing these indexes too.
     */
    private static void readRow(Cursor cursor, ReadAloudSentenceRecord sentenceRecord) {

        sentenceRecord.id = cursor.getInt(0);

        sentenceRecord.text = cursor.getString(1);

        sentenceRecord.level = cursor.getInt(2);

        sentenceRecord.score = cursor.getInt(3);

    }

}
