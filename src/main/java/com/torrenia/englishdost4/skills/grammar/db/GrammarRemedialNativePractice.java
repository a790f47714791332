/*
 * Holds a translated remedial practice sentence, looked up by id in the
 * GrammarRemedialNativePractice table of the language database, and carries it between Android
 * components as a Parcelable. load fills the object through readFromCursor using the column order
 * of NativePracticeTable. The parcel constructor and writeToParcel exchange the same two fields,
 * id then sentence, in a fixed order.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

public class GrammarRemedialNativePractice implements Parcelable {

    public int rowId;
    public String sentence;

    public GrammarRemedialNativePractice() {
    }

    /**
     * Reads from the database named by LanguageUtils for this context, not the fixed
     * englishdost.db. The cursor is closed before returning.
     */
    public static GrammarRemedialNativePractice load(Context context, int id) {
        GrammarRemedialNativePractice nativeTinder = new GrammarRemedialNativePractice();
        // The id becomes the single bound argument of "id=?". There is no LIMIT, and only the
        // first matching row is copied.
        Cursor cursor = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context)).getReadableDatabase()
                .query("GrammarRemedialNativePractice", NativePracticeTable.COLUMNS,
                        "id=?",
                        new String[]{String.valueOf(id)}, null, null, null);
        // With no matching id, the read is skipped and an empty object is returned.
        try {
            if (cursor != null && cursor.moveToFirst()) readFromCursor(cursor, nativeTinder);
        } finally {
            if (cursor != null) cursor.close();
        }
        return nativeTinder;
    }


    private static void readFromCursor(Cursor cursor, GrammarRemedialNativePractice nativeTinder) {
        // Indexes follow NativePracticeTable.COLUMNS: id, then sentence.
        nativeTinder.rowId = cursor.getInt(0);
        nativeTinder.sentence = cursor.getString(1);
    }

    @Override
    public String toString() {
        return "GrammarRemedialNativePractice{" +
                "id=" + rowId +
                ", sentence='" + sentence + '\'' +
                '}';
    }

    public abstract static class NativePracticeTable extends BaseTable {
        public static final String[] COLUMNS = new String[]{"id", "sentence"};
    }

    /*******************************************************************************************
     * Parcelable Implementation
     ******************************************************************************************/

    protected GrammarRemedialNativePractice(Parcel in) {
        // Reads in the same order writeToParcel writes: the int first, then the string. Swapping
        // the order on only one side would misread the parcel.
        rowId = in.readInt();
        sentence = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowId);
        dest.writeString(sentence);
    }

    public static final Parcelable.Creator<GrammarRemedialNativePractice> CREATOR = new Parcelable.Creator<GrammarRemedialNativePractice>() {
        @Override
        public GrammarRemedialNativePractice createFromParcel(Parcel in) {
            // Android calls this to rebuild an object from a parcel written by writeToParcel.
            return new GrammarRemedialNativePractice(in);
        }

        @Override
        public GrammarRemedialNativePractice[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new GrammarRemedialNativePractice[size];
        }
    };
}
