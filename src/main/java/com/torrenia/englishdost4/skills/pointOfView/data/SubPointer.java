/*
 * Holds the sub-questions under one main question, each with a sample answer and a stored answer,
 * and reads and writes them across two SQLite databases. Pointers with question text come from the
 * bundled englishdost.db. Stored answers and pointers added at run time live in the dynamic
 * database. loadByMainId joins them in memory through PointerKey, a (mainId, subId) pair.
 * saveAnswer updates or inserts into StoredAnswerTable, while addPointer and saveSampleAnswer
 * write PointersTable in the dynamic database.
 */
package com.torrenia.englishdost4.skills.pointOfView.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.SqliteHelperDynamic;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubPointer {

    public int subId;
    public int mainId;
    public String question;
    public String sampleAnswer;
    /**
     * Filled by mergeStoredAnswers during loading, and required to be non-null by saveAnswer.
     */
    public String storedAnswer;

    /**
     * mainId is bound as a string argument to all three queries. The result holds the bundled
     * pointers, with question and any matching stored answer, plus the pointers from the dynamic
     * database, which carry only mainId, subId and sample answer. The whole list is sorted by
     * subId.
     */
    public static List<SubPointer> loadByMainId(Context context, String mainId) {

        // Keyed by (mainId, subId); if a key repeats among the bundled rows, only the last row
        // read is kept.
        Map<PointerKey, SubPointer> pointers = new HashMap<>();

        List<SubPointer> pointsForStoredFields = new ArrayList<>();

        Cursor cursor = null;

        try {
            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase();

            cursor = db.rawQuery(
                    PointersTable.selectWithQuestionByMainId,
                    new String[]{mainId}
            );

            indexByKey(pointers, cursor);
            cursor.close();

            // Each earlier cursor is closed before the next is opened; the last is closed in
            // finally.
            SQLiteDatabase db2 = SqliteHelperDynamic.getInstance(context).getReadableDatabase();

            cursor = db2.rawQuery(
                    StoredAnswerTable.selectByMainId,
                    new String[]{mainId}
            );

            mergeStoredAnswers(pointers, cursor);
            cursor.close();

            // Copied after the merge, so only the bundled pointers can receive stored answers. The
            // map's iteration order is unspecified, and the sort below settles it.
            pointsForStoredFields = new ArrayList<>(pointers.values());

            // Same dynamic helper as db2. This query reads the PointersTable rows written there by
            // addPointer.
            SQLiteDatabase db3 = SqliteHelperDynamic.getInstance(context).getReadableDatabase();

            cursor = db3.rawQuery(
                    PointersTable.selectByMainId,
                    new String[]{mainId}
            );

            appendFromCursor(pointsForStoredFields, cursor);

        }finally {
            if(cursor != null)
                cursor.close();
        }

        // Sorts ascending by subId. Collections.sort is stable, so when a bundled and a dynamic
        // pointer share a subId the bundled one stays first. For example, bundled subIds 3 and 1
        // plus dynamic subId 1 come out as 1 (bundled), 1 (dynamic), 3.
        Collections.sort(pointsForStoredFields, new Comparator<SubPointer>() {
            @Override
            public int compare(SubPointer subPointer, SubPointer subPointer2) {
                return compareById(subPointer, subPointer2);
            }

            public int compareById(SubPointer subPointer, SubPointer subPointer2) {
                return (Integer.valueOf(subPointer.subId)).compareTo(subPointer2.subId);
            }
        });

        return pointsForStoredFields;
    }

    /**
     * Skips stored rows whose (mainId, subId) has no bundled pointer. Reads nothing when the
     * cursor is null or empty, or when the map is empty. Columns 0, 1 and 2 are mainId, subId and
     * answer, as in StoredAnswerTable.columns.
     */
    private static void mergeStoredAnswers(Map<PointerKey, SubPointer> pointers, Cursor cursor) {

        if(cursor == null) return;
        if(!cursor.moveToFirst()) return;
        if(pointers.isEmpty()) return;

        do{
            SubPointer pointer = pointers.get(new PointerKey(
                    cursor.getInt(0),
                    cursor.getInt(1)
            ));

            if(pointer != null)
                pointer.storedAnswer = cursor.getString(2);

        } while (cursor.moveToNext());

    }

    /**
     * Throws IllegalArgumentException before touching the database when storedAnswer is null.
     * Otherwise it looks up a row with the same mainId and subId, then updates that row or inserts
     * one when none exists.
     */
    public static void saveAnswer(Context c, SubPointer subPointer) {

        Cursor exiting = null;

        if(subPointer.storedAnswer == null) throw new IllegalArgumentException("Stored answer should not be null");

        try {
            SQLiteDatabase db = SqliteHelperDynamic.getInstance(c).getReadableDatabase();

            exiting = db.rawQuery(
                    StoredAnswerTable.selectByKeys,
                    new String[]{
                            String.valueOf(subPointer.mainId),
                            String.valueOf(subPointer.subId)
                    }
            );

            // A null cursor is treated like no match and leads to an insert.
            if(exiting != null && exiting.moveToFirst()) {
                // Update
                SQLiteDatabase w = SqliteHelperDynamic.getInstance(c).getWritableDatabase();

                // storedValues writes mainId and subId again with the same values, along with the
                // answer.
                w.update(StoredAnswerTable.TABLE_NAME,
                        storedValues(subPointer),
                        String.format(
                                "%s=? and %s=?",
                                StoredAnswerTable.mainId,
                                StoredAnswerTable.subId
                        ),
                        new String[]{
                                String.valueOf(subPointer.mainId),
                                String.valueOf(subPointer.subId)
                        }
                );

            }else{
                // New entry
                SQLiteDatabase w = SqliteHelperDynamic.getInstance(c).getWritableDatabase();

                w.insert(StoredAnswerTable.TABLE_NAME, null, storedValues(subPointer));
            }
        }finally {
            if(exiting != null)
                exiting.close();
        }

    }

    /**
     * Rewrites the sample answer of a dynamic pointer matched by mainId and subId. When no row
     * matches, update changes zero rows and nothing is added. A null sampleAnswer is rejected
     * before any write.
     */
    public static void saveSampleAnswer(Context c, SubPointer subPointer) {

        if(subPointer.sampleAnswer == null) throw new IllegalArgumentException("Sample answer for new pointer should not be null");

        SQLiteDatabase w = SqliteHelperDynamic.getInstance(c).getWritableDatabase();

        w.update(PointersTable.TABLE_NAME,
                sampleValues(subPointer),
                String.format(
                        "%s=? and %s=?",
                        PointersTable.COL_MAIN_POINTER,
                        PointersTable.COL_SUB_POINTER
                ),
                new String[]{
                        String.valueOf(subPointer.mainId),
                        String.valueOf(subPointer.subId)
                }
        );

    }

    /**
     * The new subId is one more than the number of pointers already added under mainId, and the
     * returned pointer carries the stored subId.
     */
    public static SubPointer addPointer(Context c, int mainId, String sampleAnswer) {

        SQLiteDatabase w;
        Cursor cursor = null;

        int newSubId;

        try {
            // The count covers only PointersTable in the dynamic database, so bundled pointers
            // under the same mainId do not shift the new subId. For example, with two dynamic
            // pointers stored the count is 2 and the new subId is 3.
            SQLiteDatabase r = SqliteHelperDynamic.getInstance(c).getReadableDatabase();
            cursor = r.rawQuery(
                    PointersTable.countByMainId,
                    new String[]{String.valueOf(mainId)}
            );

            // The count query groups by mainId, so it yields one row holding the count when any
            // pointer exists and none otherwise.
            newSubId = (cursor.moveToFirst() ? cursor.getInt(0) : 0) + 1;

            w = SqliteHelperDynamic.getInstance(c).getWritableDatabase();
            w.insert(
                    PointersTable.TABLE_NAME,
                    null,
                    valuesForNewPointer(sampleAnswer, mainId, newSubId)
            );

            // Built from the values just inserted rather than read back; question and storedAnswer
            // are left null.
            return newSubPointer(mainId, sampleAnswer, newSubId);

        }finally {
            if(cursor != null)
                cursor.close();
        }
    }

    private static SubPointer newSubPointer(int mainId, String sampleAnswer, int newSubId) {
        SubPointer p = new SubPointer();
        p.mainId = mainId;
        p.subId = newSubId;
        p.sampleAnswer = sampleAnswer;
        return p;
    }

    /**
     * mainId is put as an int and subId as its decimal string. Both columns are TEXT in
     * createTableSql, so SQLite stores them as text, and the string arguments used in the queries
     * match them.
     */
    private static ContentValues valuesForNewPointer(String sampleAnswer, int mainId, int newSubId) {
        ContentValues v = new ContentValues();
        v.put(PointersTable.COL_MAIN_POINTER, mainId);
        v.put(PointersTable.COL_SUB_POINTER, String.valueOf(newSubId));
        v.put(PointersTable.COL_SAMPLE_ANSWER, sampleAnswer);
        return v;
    }

    /**
     * Reuses the insert values, so the update in saveSampleAnswer also writes back the same mainId
     * and subId.
     */
    private static ContentValues sampleValues(SubPointer subPointer) {
        return valuesForNewPointer(subPointer.sampleAnswer, subPointer.mainId, subPointer.subId);
    }

    private static ContentValues storedValues(SubPointer subPointer) {

        ContentValues values = new ContentValues();
        values.put(StoredAnswerTable.mainId, subPointer.mainId);
        values.put(StoredAnswerTable.subId, subPointer.subId);
        values.put(StoredAnswerTable.answer, subPointer.storedAnswer);

        return values;
    }

    /**
     * Adds one pointer per row, with no question or stored answer. A null or empty cursor adds
     * nothing.
     */
    private static void appendFromCursor(List<SubPointer> pointsForStoredFields, Cursor cursor) {

        if(cursor == null) return;
        if(!cursor.moveToFirst()) return;

        do{
            pointsForStoredFields.add(fromCursor(cursor));

        }while (cursor.moveToNext());
    }

    /**
     * Reads columns 0 to 2 as mainId, subId and sample answer, the order of PointersTable.columns.
     * getInt converts the stored TEXT values.
     */
    private static SubPointer fromCursor(Cursor cursor) {
        SubPointer subPointer = new SubPointer();
        subPointer.mainId = cursor.getInt(0);
        subPointer.subId = cursor.getInt(1);
        subPointer.sampleAnswer = cursor.getString(2);
        return subPointer;
    }

    private static void indexByKey(Map<PointerKey, SubPointer> pointers, Cursor cursor) {

        if(cursor == null) return;
        if(!cursor.moveToFirst()) return;

        do{
            SubPointer p = fromCursorWithStored(cursor);
            pointers.put(new PointerKey(p), p);

        }while (cursor.moveToNext());
    }

    /**
     * Index 3 is the question column, which exists only in columnsWithQuestion.
     */
    private static SubPointer fromCursorWithStored(Cursor cursor) {
        SubPointer subPointer = fromCursor(cursor);
        subPointer.question = cursor.getString(3);
        return subPointer;
    }

    @Override
    public String toString() {
        return "SubPointer{" +
                "subId='" + subId + '\'' +
                ", mainId='" + mainId + '\'' +
                ", question='" + question + '\'' +
                ", sampleAnswer='" + sampleAnswer + '\'' +
                ", storedAnswer='" + storedAnswer + '\'' +
                '}';
    }

    /**
     * Map key for joining stored answers to pointers. Two keys are equal when both mainId and
     * subId are equal.
     */
    private static class PointerKey {

        private final int mainId;
        private final int subId;

        private PointerKey(int mainId, int subId) {
            this.mainId = mainId;
            this.subId = subId;
        }

        private PointerKey(SubPointer p) {
            this(p.mainId, p.subId);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PointerKey that = (PointerKey) o;

            return mainId == that.mainId && subId == that.subId;

        }

        /**
         * Integer.hashCode is the value itself, so the hash is 31 * mainId + subId; for example,
         * (2, 3) gives 65.
         */
        @Override
        public int hashCode() {
            int result = Integer.valueOf(mainId).hashCode();
            result = 31 * result + Integer.valueOf(subId).hashCode();
            return result;
        }
    }

    /**
     * createTableSql declares only the three columns in columns. The question column is used only
     * by the query that loadByMainId runs on the bundled database.
     */
    public static abstract class PointersTable extends BaseTable{

        public static final String COL_MAIN_POINTER = "mainId";
        public static final String COL_SUB_POINTER = "subId";
        public static final String COL_SAMPLE_ANSWER = "answer";
        private static final String COL_MAIN_QUESTION = "question";

        public static final String TABLE_NAME = "PointersSubQuestions";

        public static final String createTableSql = String.format("CREATE TABLE %s (%s TEXT, %s TEXT, %s TEXT)",
                TABLE_NAME,
                COL_MAIN_POINTER,
                COL_SUB_POINTER,
                COL_SAMPLE_ANSWER);

        /**
         * fromCursor and fromCursorWithStored read by position, so these arrays must keep mainId,
         * subId, answer and question at indices 0 to 3.
         */
        public static final String[] columnsWithQuestion = {COL_MAIN_POINTER, COL_SUB_POINTER, COL_SAMPLE_ANSWER, COL_MAIN_QUESTION};
        public static final String[] columns = {COL_MAIN_POINTER, COL_SUB_POINTER, COL_SAMPLE_ANSWER};

        public static final String selectWithQuestionByMainId = String
                .format("SELECT %s FROM %s WHERE %s=?",
                        getProjection(columnsWithQuestion),
                        TABLE_NAME,
                        COL_MAIN_POINTER);

        public static final String selectByMainId = String
                .format("SELECT %s FROM %s WHERE %s=?",
                        getProjection(columns),
                        TABLE_NAME,
                        COL_MAIN_POINTER);

        public static final String countByMainId = String
                .format("SELECT COUNT(*) FROM %s WHERE %s=?GROUP BY %s",
                        TABLE_NAME,
                        COL_MAIN_POINTER,
                        COL_MAIN_POINTER
                );
    }

    /**
     * Holds the stored answers written by saveAnswer, keyed by mainId and subId. It reuses the
     * pointer table's column names, so its answer column is also named answer.
     */
    public static abstract class StoredAnswerTable extends BaseTable {

        public static final String mainId = PointersTable.COL_MAIN_POINTER;
        public static final String subId = PointersTable.COL_SUB_POINTER;
        public static final String answer = PointersTable.COL_SAMPLE_ANSWER;

        public static final String TABLE_NAME = "StoredAnswerForPointers";

        public static final String createTableSql = String.format("CREATE TABLE %s (%s TEXT, %s TEXT, %s TEXT)",
                TABLE_NAME,
                mainId,
                subId,
                answer);

        public static final String[] columns = {mainId, subId, answer};

        public static final String selectByKeys = String
                .format("SELECT %s FROM %s WHERE %s=? AND %s=?",
                        getProjection(columns),
                        TABLE_NAME,
                        mainId,
                        subId);

        public static final String selectByMainId = String
                .format("SELECT %s FROM %s WHERE %s=?",
                        getProjection(columns),
                        TABLE_NAME,
                        mainId);

    }
}
