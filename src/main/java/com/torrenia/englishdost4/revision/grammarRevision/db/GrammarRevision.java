/*
 * Reads grammar revision sentences from the englishdost.db SQLite database and turns each row into
 * a GrammarRevision through one shared positional mapper. getRandomRevisions picks a random level
 * up to the user's saved level and returns every row whose concept equals it.
 * getPeriodicTestSentences takes a random sample of one concept and pairs each row with its
 * translation from GrammarRevisionNative. The nested GrammarRevisionTable holds the table name,
 * the column order the mapper depends on and the sampling query, and the objects can be passed
 * through a Parcel.
 */
package com.torrenia.englishdost4.revision.grammarRevision.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSentenceConstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GrammarRevision implements Parcelable {

    public int id;
    public int concept;
    public String sentence;
    public String blankPositions;
    public String option1;
    public String option2;
    public int score;
    public int nativeTimeInSec;
    public String note;


    public GrammarRevision() {

    }

    /**
     * Never returns null: any exception during the query or mapping is logged, and the rows
     * collected so far, possibly none, are returned. The chosen level is used directly as the
     * concept value, so a level with no matching rows gives an empty list.
     */
    public static List<GrammarRevision> getRandomRevisions(Context context) {
        Cursor cursor = null;
        int currentLevel = pickRandomLevel(context);
        List<GrammarRevision> revisionList = new ArrayList<>();
        try {
            SqliteHelperStatic helper = SqliteHelperStatic.getInstance(context, "englishdost.db");
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(GrammarRevisionTable.TABLE_NAME, GrammarRevisionTable.columns, "concept = ? ", new String[]{String.valueOf(currentLevel)}, null,null,null);
            // The count check keeps the do-while from reading a cursor that has no rows.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    GrammarRevision revision = new GrammarRevision();
                    fillFromCursor(cursor, revision);
                    revisionList.add(revision);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AnalyticsLogger.getInstance2(context).logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return revisionList;
    }

    /**
     * Binds concept and numRevisionToPick to the two placeholders of randomRevisionQuery, so
     * SQLite returns at most that many rows in random order. For example, a concept with 12 rows
     * and numRevisionToPick 5 yields 5, and one with 2 rows yields 2. Each row then costs one
     * extra lookup through GrammarRevisionNative.findById, and unlike getRandomRevisions nothing
     * here catches exceptions, so they reach the caller.
     */
    public static List<PeriodicTestSentenceConstruction> getPeriodicTestSentences(Context context, int concept, int numRevisionToPick) {
        SqliteHelperStatic helper = SqliteHelperStatic.getInstance(context, "englishdost.db");
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(GrammarRevisionTable.randomRevisionQuery, new String[]{String.valueOf(concept), String.valueOf(numRevisionToPick)});
        List<PeriodicTestSentenceConstruction> revisionList = new ArrayList<>();
        // The do-while runs only when moveToFirst finds a row, so a concept with no rows
        // returns an empty list.
        if (cursor.moveToFirst()) {
        do {
            GrammarRevision revision = new GrammarRevision();
            fillFromCursor(cursor, revision);
            GrammarRevisionNative nativeRevision = GrammarRevisionNative.findById(context, revision.id);
            PeriodicTestSentenceConstruction testSentence = new PeriodicTestSentenceConstruction(revision, nativeRevision);
            revisionList.add(testSentence);
        } while (cursor.moveToNext());
        }
        cursor.close();
        return revisionList;
    }

    /**
     * Reads by position, so indices 0 to 7 must follow the order of GrammarRevisionTable.columns;
     * note is not read here.
     */
    private static void fillFromCursor(Cursor cursor, GrammarRevision revision) {
        revision.id = cursor.getInt(0);
        revision.concept = cursor.getInt(1);
        revision.sentence = cursor.getString(2);
        revision.blankPositions = cursor.getString(3);
        revision.option1 = cursor.getString(4);
        revision.option2 = cursor.getString(5);
        revision.score = cursor.getInt(6);
        revision.nativeTimeInSec = cursor.getInt(7);
    }

    // Random level between 1 and the user's current level, inclusive
    private static int pickRandomLevel(Context context) {
        SharedPreferences sharedPreferences = AppPreferences.getPreferences(context);
        int currentLevel = sharedPreferences.getInt("CURRENT_LEVEL", 1);
        // nextInt(n) returns 0 to n-1, so adding 1 gives 1 to n, and a saved level of 4 yields 1,
        // 2, 3 or 4. A stored level of 0 or below makes nextInt throw, and because
        // getRandomRevisions calls this before its try block, that exception is not caught there.
        int randomLevel = new Random().nextInt(currentLevel)+1;
        return randomLevel;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other.
     */
    protected GrammarRevision(Parcel in) {
        sentence = in.readString();
        blankPositions = in.readString();
        option1 = in.readString();
        option2 = in.readString();
        score = in.readInt();
        id = in.readInt();
        concept = in.readInt();
    }

    public static final Creator<GrammarRevision> CREATOR = new Creator<GrammarRevision>() {
        @Override
        public GrammarRevision createFromParcel(Parcel in) {
            return new GrammarRevision(in);
        }

        @Override
        public GrammarRevision[] newArray(int size) {
            return new GrammarRevision[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sentence);
        dest.writeString(blankPositions);
        dest.writeString(option1);
        dest.writeString(option2);
        dest.writeInt(score);
        dest.writeInt(id);
        dest.writeInt(concept);
    }

    public abstract static class GrammarRevisionTable extends BaseTable {

        public static final String TABLE_NAME = "GrammarRevision";

        public static final String COLUMN_ID = "id";
        public static final String COLUMN_CONCEPT = "concept";
        public static final String COLUMN_SENTENCE = "sentence";
        public static final String COLUMN_BLANK_POSITIONS = "blankPositions";
        public static final String COLUMN_OPTION_1 = "option1";
        public static final String COLUMN_OPTION_2 = "option2";
        public static final String COLUMN_SCORE = "score";
        public static final String COLUMN_NATIVE_TIME = "nativeTimeInSec";

        /**
         * This order fixes the cursor indices used by fillFromCursor.
         */
        public static final String[] columns = { COLUMN_ID, COLUMN_CONCEPT,
                COLUMN_SENTENCE, COLUMN_BLANK_POSITIONS, COLUMN_OPTION_1,
                COLUMN_OPTION_2, COLUMN_SCORE, COLUMN_NATIVE_TIME };

        /**
         * The first placeholder takes the concept and the second the row limit, which is the order
         * getPeriodicTestSentences binds them in.
         */
        public static final String randomRevisionQuery = new StringBuffer("select ").append(getProjection(columns))
                .append(" FROM ").append(TABLE_NAME)
                .append(" WHERE ").append(COLUMN_CONCEPT).append("=?")
                .append(" ORDER BY RANDOM() LIMIT ?").toString();
    }
}
