/*
 * Loads rows of the GrammarActivityTinder table in the bundled englishdost.db into plain objects
 * and passes them between Android components as Parcelables. fetchRandom picks one of the two SQL
 * strings built in ActivityTinderTable and binds the level and a row limit to it. It then turns
 * each cursor row into an object through readFromCursor, which depends on the column order in
 * COLUMNS. The parcel constructor and writeToParcel must handle the same fields in the same order,
 * because a Parcel is read back strictly in sequence.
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
 * A single grammar activity sentence read from the GrammarActivityTinder table.
 */
public class GrammarActivityTinder implements Parcelable {

    public int rowId;
    public int grammarLevel;
    public String sentence;
    public int rightWrong;
    public int contentScore;
    public int nativeTimeInSec;
    public int nativeTimeInSecForSpeaking;

    public GrammarActivityTinder() {
    }

    /**
     * return the list of grammar activity tinders.
     * @return list of {@link com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder}
     */
    public static List<GrammarActivityTinder> fetchRandom(Context context, long qnsPerPage, Integer level, boolean isFetchingActivityByError) {
        List<GrammarActivityTinder> result = new ArrayList<GrammarActivityTinder>();
        Cursor cursor = null;
        // A true flag selects randomQuery, which shuffles rows with ORDER BY RANDOM(), so repeated
        // calls can return different sentences. A false flag selects query, which returns rows in
        // whatever order SQLite yields them.
        String select = isFetchingActivityByError ? ActivityTinderTable.randomQuery : ActivityTinderTable.query;
        try {
            // The two bound values fill the placeholders in order: level for grammarLevel=? and
            // qnsPerPage for LIMIT ?. For example, level 3 and qnsPerPage 10 return at most ten
            // level-3 rows. A null level becomes the string "null" through String.valueOf.
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase()
                    .rawQuery(select, new String[]{String.valueOf(level), String.valueOf(qnsPerPage)});
            // An empty result returns the empty list. Otherwise moveToFirst has already placed the
            // cursor on the first row before the do-while reads it.
            if (cursor == null || !cursor.moveToFirst()) return result;
            do {
                GrammarActivityTinder tinder = new GrammarActivityTinder();
                readFromCursor(cursor, tinder);
                result.add(tinder);
            } while (cursor.moveToNext());
        } finally {
            // Runs on every path, including the early return and any exception thrown while
            // reading, so the cursor is closed.
            if (cursor != null) cursor.close();
        }
        return result;

    }


    /**
     * Housekeeping method for reading the cursor contents into the object provided.
     *
     * @param cursor The cursor which moved to the position where the content has to be read
     * @param tinder The recipient object of all the data!
     */
    public static void readFromCursor(Cursor cursor, GrammarActivityTinder tinder) {
        // Indexes 0 to 6 follow the order of ActivityTinderTable.COLUMNS, which both queries
        // project. Reordering that array without changing these reads would put values into the
        // wrong fields.
        tinder.rowId = cursor.getInt(0);
        tinder.grammarLevel = cursor.getInt(1);
        tinder.sentence = cursor.getString(2);
        tinder.rightWrong = cursor.getInt(3);
        tinder.contentScore = cursor.getInt(4);
        tinder.nativeTimeInSec = cursor.getInt(5);
        tinder.nativeTimeInSecForSpeaking = cursor.getInt(6);
    }

    public static abstract class ActivityTinderTable extends BaseTable {

        public static final String[] COLUMNS = new String[]{
                "id",
                "grammarLevel",
                "sentence",
                "rightWrong",
                "contentScore",
                "nativeTimeInSec",
                "nativeTimeInSecForSpeaking"
        };
        /**
         * Both queries share the projection and the level filter and differ only in the random
         * ordering. Each takes two placeholders, level first, then the limit.
         */
        public static final String randomQuery = new StringBuffer("select ").append(getProjection(COLUMNS)).append(" FROM ")
                .append("GrammarActivityTinder").append(" WHERE ").append("grammarLevel").append("=?")
                .append(" ORDER BY RANDOM() LIMIT ?").toString();
        public static final String query = new StringBuffer("select ").append(getProjection(COLUMNS)).append(" FROM ")
                .append("GrammarActivityTinder").append(" WHERE ").append("grammarLevel").append("=?")
                .append(" LIMIT ?").toString();
    }

    @Override
    public String toString() {
        return "GrammarActivityTinder{" +
                "id=" + rowId +
                ", grammarLevel=" + grammarLevel +
                ", sentence='" + sentence + '\'' +
                ", rightWrong=" + rightWrong +
                ", contentScore=" + contentScore +
                '}';
    }

    /*******************************************************************************************
     * Parcelable Implementation
     ******************************************************************************************/

    protected GrammarActivityTinder(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them.
        rowId = in.readInt();
        grammarLevel = in.readInt();
        sentence = in.readString();
        rightWrong = in.readInt();
        contentScore = in.readInt();
        nativeTimeInSec = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowId);
        dest.writeInt(grammarLevel);
        dest.writeString(sentence);
        dest.writeInt(rightWrong);
        dest.writeInt(contentScore);
        dest.writeInt(nativeTimeInSec);
    }

    public static final Parcelable.Creator<GrammarActivityTinder> CREATOR = new Parcelable.Creator<GrammarActivityTinder>() {
        @Override
        public GrammarActivityTinder createFromParcel(Parcel in) {
            return new GrammarActivityTinder(in);
        }

        @Override
        public GrammarActivityTinder[] newArray(int size) {
            return new GrammarActivityTinder[size];
        }
    };
}
