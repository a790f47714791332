/*
 * Loads remedial practice sentences for a grammar level from the GrammarRemedialPractice table in
 * englishdost.db and passes them between Android components as Parcelables. fetchRandom binds the
 * level and a row limit to PracticeTable.randomQuery and builds one object per row through
 * readFromCursor. readFromCursor reads columns by their position in PracticeTable.COLUMNS.
 * GrammarRemedial extends this class and reuses its fields, filling words itself rather than from
 * a column.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * A remedial practice sentence read from the GrammarRemedialPractice table,
 * with its words and their positions in the sentence.
 */
public class GrammarRemedialPractice implements Parcelable {

    public int rowId;
    public int grammarLevel;
    public String sentence;
    public String words;
    public String positions;

    public GrammarRemedialPractice() {
    }

    /**
     * return the list of grammar remedial practice tinders.
     *
     * @return list of {@link GrammarRemedialPractice}
     */
    public static List<GrammarRemedialPractice> fetchRandom(Context context, long qnsPerPage, Integer level) {
        List<GrammarRemedialPractice> result = new ArrayList<GrammarRemedialPractice>();
        Cursor c = null;
        try {
            // level binds to grammarLevel=? and qnsPerPage binds to LIMIT ?. For level 2 and
            // qnsPerPage 5, up to five level-2 rows come back in random order.
            c = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase()
                    .rawQuery(PracticeTable.randomQuery, new String[]{String.valueOf(level), String.valueOf(qnsPerPage)});
            // An empty result returns the empty list. Otherwise the cursor is already on the first
            // row when the do-while starts.
            if (c == null || !c.moveToFirst()) return result;
            do {
                GrammarRemedialPractice remedial = new GrammarRemedialPractice();
                readFromCursor(c, remedial);
                result.add(remedial);
            } while (c.moveToNext());
        } finally {
            // Closes the cursor on every path, including the early return and exceptions.
            if (c != null) c.close();
        }
        return result;
    }

    private static void readFromCursor(Cursor c, GrammarRemedialPractice remedial) {
        // Indexes follow PracticeTable.COLUMNS: id, grammarLevel, sentence, words, positions.
        remedial.rowId = c.getInt(0);
        remedial.grammarLevel = c.getInt(1);
        remedial.sentence = c.getString(2);
        remedial.words = c.getString(3);
        remedial.positions = c.getString(4);
    }

    public abstract static class PracticeTable extends BaseTable {

        public static final String[] COLUMNS = new String[]{"id", "grammarLevel", "sentence", "words", "positions"};
        public static final String randomQuery = new StringBuffer("select ")
                .append(getProjection(COLUMNS))
                .append(" FROM ").append("GrammarRemedialPractice")
                .append(" WHERE ").append("grammarLevel").append("=?")
                .append(" ORDER BY RANDOM() LIMIT ?").toString();
    }

    @Override
    public String toString() {
        return "GrammarRemedialPractice{" +
                "id=" + rowId +
                ", grammarLevel=" + grammarLevel +
                ", sentence='" + sentence + '\'' +
                ", words='" + words + '\'' +
                ", positions='" + positions + '\'' +
                '}';
    }

    /*******************************************************************************************
     * Parcelable Implementation
     ******************************************************************************************/
    protected GrammarRemedialPractice(Parcel in) {
        // The five fields are read in the same order writeToParcel writes them. A Parcel carries
        // no field names, so this order is the only thing that matches each value to its field.
        rowId = in.readInt();
        grammarLevel = in.readInt();
        sentence = in.readString();
        words = in.readString();
        positions = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowId);
        dest.writeInt(grammarLevel);
        dest.writeString(sentence);
        dest.writeString(words);
        dest.writeString(positions);
    }

    public static final Parcelable.Creator<GrammarRemedialPractice> CREATOR = new Parcelable.Creator<GrammarRemedialPractice>() {
        @Override
        public GrammarRemedialPractice createFromParcel(Parcel in) {
            // Rebuilds an object from a parcel through the protected constructor.
            return new GrammarRemedialPractice(in);
        }

        @Override
        public GrammarRemedialPractice[] newArray(int size) {
            return new GrammarRemedialPractice[size];
        }
    };
}
