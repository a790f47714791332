/*
 * Builds the periodic test's exercise list from the bundled SQLite database. loadAll reads every
 * row of the PeriodicTest table into records. loadAllExercises then walks those records in cursor
 * order and, depending on each record's section type, fetches random grammar cards, wraps grammar
 * cards as speaking items, or fetches sentence-construction items. Each fetch is made once per
 * comma-separated concept id in the record's concept field, asking for questionsPerConcept items,
 * and the results are combined into one flat Parcelable list in section order.
 */
package com.torrenia.englishdost4.skills.periodicTest.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSentenceConstruction;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSpeaking;

import java.util.ArrayList;
import java.util.List;

public class PeriodicTestRecord {

    public int rowId;
    public int exerciseId;
    /**
     * A comma-separated list of numeric concept ids; each id is trimmed and parsed before use.
     */
    public String concept;
    public int questionsPerConcept;
    /**
     * 1 selects grammar cards, 2 selects speaking items and 3 selects sentence constructions;
     * other values add nothing.
     */
    public int sectionType;

    public static List<PeriodicTestRecord> loadAll(Context context) {
        List<PeriodicTestRecord> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();
            cursor = db.query("PeriodicTest", PeriodicTestTable.COLUMNS, null, null, null, null, null);
            // An empty table, or a null cursor, throws instead of returning an empty list; the
            // finally block still closes any cursor that was opened.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalStateException("PeriodicTest table should not be empty");
            }

            do {
                PeriodicTestRecord record = new PeriodicTestRecord();
                readRow(cursor, record);
                list.add(record);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public static List<PeriodicTestSentenceConstruction> loadSentenceConstructions(Context context, PeriodicTestRecord record) {
        List<PeriodicTestSentenceConstruction> list = new ArrayList<>();
        // Example: a concept of "3, 7" with questionsPerConcept 2 makes two calls, asking for 2
        // items for concept 3 and then 2 for concept 7. A non-numeric entry throws
        // NumberFormatException.
        List<String> conceptGroup = AppUtils.splitCommaList(record.concept);
        for (String concept : conceptGroup) {
            List<PeriodicTestSentenceConstruction> sentenceConstructions = GrammarRevision.getPeriodicTestSentences(context,
                    Integer.valueOf(concept.trim()), record.questionsPerConcept);

            list.addAll(sentenceConstructions);
        }

        return list;
    }

    public static ArrayList<Parcelable> loadAllExercises(Context context) {
        ArrayList<Parcelable> exerciseList = new ArrayList<>();

        List<PeriodicTestRecord> recordList = loadAll(context);
        for (int i = 0; i < recordList.size(); i++) {
            PeriodicTestRecord record = recordList.get(i);
            if (record.sectionType == 1) {
                // Records are processed in cursor order, so sections appear in the final list in
                // the order the table returns them.
                exerciseList.addAll(loadGrammarExercises(context, record.concept, record.questionsPerConcept));
            } else if (record.sectionType == 2) {
                exerciseList.addAll(PeriodicTestRecord.loadSpeakingExercises(context, record.concept, record.questionsPerConcept));
            } else if (record.sectionType == 3) {
                exerciseList.addAll(PeriodicTestRecord.loadSentenceConstructions(context, record));
            }
        }

        return exerciseList;
    }

    private static List<PeriodicTestSpeaking> loadSpeakingExercises(Context context, String concept, int qnPerConcept) {
        // Speaking items reuse the grammar fetch, so they follow the same per-concept counts; each
        // fetched card is wrapped in order.
        List<GrammarActivityTinder> grammarActivityTinderList = loadGrammarExercises(context, concept, qnPerConcept);

        List<PeriodicTestSpeaking> periodicTestSpeakingList = new ArrayList<>();

        for (int i = 0; i < grammarActivityTinderList.size(); i++) {
            PeriodicTestSpeaking periodicTestSpeaking = new PeriodicTestSpeaking(grammarActivityTinderList.get(i));
            periodicTestSpeakingList.add(periodicTestSpeaking);
        }

        return periodicTestSpeakingList;
    }

    private static List<GrammarActivityTinder> loadGrammarExercises(Context context, String concept, int qnPerConcept) {
        List<GrammarActivityTinder> exerciseList = new ArrayList<>();
        List<String> conceptGroup = AppUtils.splitCommaList(concept);
        for (String conceptItem : conceptGroup) {
            List<GrammarActivityTinder> records = GrammarActivityTinder.fetchRandom(context, qnPerConcept,
                    Integer.parseInt(conceptItem.trim()), true);

            exerciseList.addAll(records);
        }

        return exerciseList;
    }


    private static void readRow(Cursor cursor, PeriodicTestRecord record) {
        // The column indexes follow the order of PeriodicTestTable.COLUMNS passed to the query, so
        // reordering that array requires matching changes here.
        record.rowId = cursor.getInt(0);
        record.exerciseId = cursor.getInt(1);
        record.concept = cursor.getString(2);
        record.questionsPerConcept = cursor.getInt(3);
        record.sectionType = cursor.getInt(4);
    }


    public static abstract class PeriodicTestTable extends BaseTable {

        public static final String[] COLUMNS = {
                "id",
                "exerciseName",
                "concept",
                "qnPerConcept",
                "section"
        };
    }
}
