/*
 * Maps a row of the GrammarNativeConcept table, looked up by id, to an object holding its id and
 * translated concept text. The database file is chosen per context through LanguageUtils.
 * readFromCursor reads columns by their positions in NativeConceptTable.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.LanguageUtils;

public class GrammarNativeConcept {
    public int rowId;
    public String concept;

    public GrammarNativeConcept() {
    }

    /**
     * Reads from the language-specific database. The cursor is closed here.
     */
    public static GrammarNativeConcept load(Context context, int id) {
        GrammarNativeConcept nativeConcept = new GrammarNativeConcept();
        // The id is bound as a string to the single placeholder in "id=?". There is no LIMIT, and
        // only the first matching row is read.
        Cursor cursor = SqliteHelperStatic.getInstance(context, LanguageUtils.getDatabaseName(context)).getReadableDatabase()
                .query("GrammarNativeConcept", NativeConceptTable.COLUMNS, "id=?",
                        new String[]{String.valueOf(id)}, null, null, null);
        // With no matching id, the read is skipped and an empty object is returned.
        try {
            if (cursor != null && cursor.moveToFirst()) readFromCursor(cursor, nativeConcept);
        } finally {
            if (cursor != null) cursor.close();
        }
        return nativeConcept;
    }

    private static void readFromCursor(Cursor cursor, GrammarNativeConcept nativeConcept) {
        // Indexes follow NativeConceptTable.COLUMNS: id, then concept. Changing that array's order
        // requires changing these reads.
        nativeConcept.rowId = cursor.getInt(0);
        nativeConcept.concept = cursor.getString(1);
    }

    @Override
    public String toString() {
        return "GrammarNativeConcept{" +
                "id=" + rowId +
                ", concept='" + concept + '\'' +
                '}';
    }

    public abstract static class NativeConceptTable extends BaseTable {
        public static final String[] COLUMNS = new String[]{"id", "concept"};
    }
}
