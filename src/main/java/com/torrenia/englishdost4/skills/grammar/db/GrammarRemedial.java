/*
 * Loads one remedial sentence for a grammar level and works out which of its words are blanks.
 * load queries all GrammarRemedial rows of the level and takes the row at the given zero-based
 * position. It copies that row's columns into the fields inherited from GrammarRemedialPractice,
 * then derives words from the sentence and the blank positions. A position past the last row
 * yields null.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;

/**
 * A remedial sentence read from the GrammarRemedial table, with the blank positions in the sentence.
 */
public class GrammarRemedial extends GrammarRemedialPractice {
    // For the words, we are not using the database. They are combined as per
    // the positions and are set here.

    public static GrammarRemedial load(Context context, int remedialLevel, int remedialPosition) {
        GrammarRemedial result = null;
        // No ORDER BY is given, so which row a position reaches depends on the order in which
        // SQLite returns the level's rows.
        Cursor c = SqliteHelperStatic.getInstance(context, "englishdost.db")
                .getReadableDatabase()
                .query("GrammarRemedial", RemedialTable.COLUMNS, "grammarLevel=?", new String[]{String.valueOf(remedialLevel)}, null, null, null);
        try {
            // moveToPosition is zero-based and returns false when the position is out of range,
            // which leaves result null.
            if (c != null && c.moveToPosition(remedialPosition)) {
                result = new GrammarRemedial();
                setRemedialData(c, result);
                fillWords(result);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    private static void fillWords(GrammarRemedial result) {
        //build the words out of positions.
        String[] positions = result.positions.split(",");
        String[] words = result.sentence.split(" ");
        StringBuilder sb = new StringBuilder("");
        for (String position : positions) {
            int i = Integer.parseInt(position.trim());
            sb.append(words[i - 1]).append(",");
        }
        // Removes the comma appended after the last word.
        sb.deleteCharAt(sb.lastIndexOf(","));
        result.words = sb.toString();
        AnalyticsLogger.logDebug("GrammarRemedial", "setWordsForPositions: " + sb.toString());
    }

    private static void setRemedialData(Cursor c, GrammarRemedial remedial) {
        remedial.rowId = c.getInt(0);
        remedial.grammarLevel = c.getInt(1);
        remedial.sentence = c.getString(2);
        // The blankPosition column, fourth in RemedialTable.COLUMNS, fills positions.
        remedial.positions = c.getString(3);
    }

    public abstract static class RemedialTable extends BaseTable {

        public static final String[] COLUMNS = new String[]{"id", "grammarLevel", "sentence", "blankPosition"};
        public static final String randomQuery = new StringBuffer("select ").append(getProjection(COLUMNS)).append(" FROM ")
                .append("GrammarRemedial").append(" WHERE ").append("grammarLevel").append("=?")
                .append(" ORDER BY RANDOM() LIMIT ?").toString();
    }
}
