/*
 * Reads grammar concept text for a level from the GrammarConcept table in englishdost.db.
 * fetchRandom returns up to a given number of rows for a level in random order, each built by
 * readFromCursor from the columns listed in ConceptTable. fetchConcept returns only the concept
 * string of one row for a level, or null. fetchConcept reports exceptions to AnalyticsLogger
 * rather than throwing them, while fetchRandom lets them propagate after closing its cursor.
 */
package com.torrenia.englishdost4.skills.grammar.db;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class GrammarConcept {
    public int rowId;
    public int grammarLevel;
    public String concept;

    /**
     * The flag is not used; the query is always random. Arguments are bound as level then
     * qnsPerPage, for the placeholders of grammarLevel then LIMIT.
     */
    public static List<GrammarConcept> fetchRandom(Context context, long qnsPerPage, Integer level, boolean isFetchingActivityByError) {
        List<GrammarConcept> result = new ArrayList<GrammarConcept>();
        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase()
                    .rawQuery(ConceptTable.randomQuery, new String[]{String.valueOf(level), String.valueOf(qnsPerPage)});
            // An empty result gives the empty list. Otherwise the cursor already sits on the first
            // row when the do-while starts.
            if (cursor == null || !cursor.moveToFirst()) return result;
            do {
                GrammarConcept concept = new GrammarConcept();
                readFromCursor(cursor, concept);
                result.add(concept);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }



    public static String fetchConcept(Context context, int level) {

        String conceptRetrieved = null;
        Cursor cursor = null;

          try {
              // The final argument "1" is the LIMIT, and no ORDER BY is given, so SQLite decides
              // which row of the level comes back. Only the concept column is projected, which is
              // why the value is read at index 0 below.
              cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().query("GrammarConcept",
                    new String[]{"concept"},
                    "grammarLevel = ? ",
                    new String[]{String.valueOf(level)},
                    null,
                    null,
                    null,
                    "1");
            // When no row matches, the method returns null, the value conceptRetrieved still
            // holds.
            if (cursor == null || cursor.getCount() == 0) return conceptRetrieved;
            cursor.moveToFirst();
            conceptRetrieved = cursor.getString(0);
            return conceptRetrieved;
        } catch (Exception e) {
            // Any exception is reported and swallowed, and the method then falls through to return
            // null.
            AnalyticsLogger.getInstance(context).reportError(e);
        } finally {
            // The finally block runs before either return, so the cursor is closed in every case.
            if (cursor != null) cursor.close();
        }
        return conceptRetrieved;
    }


    private static void readFromCursor(Cursor cursor, GrammarConcept concept) {
        // Indexes follow ConceptTable.COLUMNS: id, grammarLevel, concept.
        concept.rowId = cursor.getInt(0);
        concept.grammarLevel = cursor.getInt(1);
        concept.concept = cursor.getString(2);
    }

    public static abstract class ConceptTable extends BaseTable {
        public static final String[] COLUMNS = new String[]{"id", "grammarLevel", "concept"};
        public static final String randomQuery = new StringBuffer("select ").append(getProjection(COLUMNS)).append(" FROM ")
                .append("GrammarConcept").append(" WHERE ").append("grammarLevel").append("=?")
                .append(" ORDER BY RANDOM() LIMIT ?").toString();
    }

    @Override
    public String toString() {
        return "GrammarConcept{" +
                "id=" + rowId +
                ", grammarLevel=" + grammarLevel +
                ", concept='" + concept + '\'' +
                '}';
    }
}
