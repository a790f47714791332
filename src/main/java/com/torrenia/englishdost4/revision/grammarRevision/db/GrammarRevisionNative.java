/*
 * Looks up the translated sentence for a grammar revision by id, in the database that
 * LanguageUtils.getDatabaseName picks for the context, and can carry the result through a Parcel.
 * The id matches GrammarRevision.id, which is how GrammarRevision.getPeriodicTestSentences pairs
 * the two.
 */
package com.torrenia.englishdost4.revision.grammarRevision.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

public class GrammarRevisionNative implements Parcelable {

    public int id;
    public String nativeSentence;

    public GrammarRevisionNative() {

    }

    /**
     * Returns null only when the query gives no cursor. When no row matches, reading the empty
     * cursor in fromCursor throws; the exception is logged and the blank instance created below,
     * with id 0 and a null sentence, is returned instead.
     */
    public static GrammarRevisionNative findById(Context context, int revisionId) {
        Cursor c = null;
        GrammarRevisionNative revisionNative = new GrammarRevisionNative();
        try {
            SqliteHelperStatic sqliteHelperStatic = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context));
            SQLiteDatabase db = sqliteHelperStatic.getReadableDatabase();
            // The final "1" is the LIMIT argument, so at most one row is read.
            c = db.query(GrammarRevisionNativeTable.TABLE_NAME, GrammarRevisionNativeTable.columns, "id = ? ",
                    new String[]{String.valueOf(revisionId)}, null, null, null, "1");
            if (c != null) {
                c.moveToFirst();
                revisionNative = fromCursor(c);
            } else {
                return null;
            }
        } catch (Exception e) {
            AnalyticsLogger.getInstance2(context).logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return revisionNative;
    }

    /**
     * Column indices follow GrammarRevisionNativeTable.columns: id first, then the sentence.
     */
    private static GrammarRevisionNative fromCursor(Cursor cursor) {
        GrammarRevisionNative revisionNative = new GrammarRevisionNative();
        revisionNative.id = cursor.getInt(0);
        revisionNative.nativeSentence = cursor.getString(1);
        return revisionNative;
    }


    /**
     * Must read id and then nativeSentence, the order writeToParcel writes them in.
     */
    protected GrammarRevisionNative(Parcel in) {
        id = in.readInt();
        nativeSentence = in.readString();
    }

    public static final Creator<GrammarRevisionNative> CREATOR = new Creator<GrammarRevisionNative>() {
        @Override
        public GrammarRevisionNative createFromParcel(Parcel in) {
            return new GrammarRevisionNative(in);
        }

        @Override
        public GrammarRevisionNative[] newArray(int size) {
            return new GrammarRevisionNative[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nativeSentence);
    }

    public abstract static class GrammarRevisionNativeTable extends BaseTable {

        public static final String TABLE_NAME = "GrammarRevisionNative";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NATIVE_SENTENCE = "nativeSentence";
        public static final String[] columns = { COLUMN_ID, COLUMN_NATIVE_SENTENCE };

    }
}
