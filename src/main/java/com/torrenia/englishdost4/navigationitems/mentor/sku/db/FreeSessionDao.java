/*
 * Stores, lists and deletes free-session bookings in the free_session table through a shared
 * SQLite helper. saveSession maps the three text fields of a FreeSessionDetails to columns,
 * loadSessions reads every row back into objects in cursor order, and deleteSession removes rows
 * by id. A lazily created shared instance is offered, though the constructor is also public.
 */
package com.torrenia.englishdost4.navigationitems.mentor.sku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.db.SqliteHelperDynamic;
import com.torrenia.englishdost4.navigationitems.mentor.sku.FreeSessionDetails;

import java.util.ArrayList;
import java.util.List;

public class FreeSessionDao {

    private static FreeSessionDao instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static FreeSessionDao getInstance() {
        if (instance == null) {
            instance = new FreeSessionDao();
        }
        return instance;
    }

    public FreeSessionDao() {
    }

    public void saveSession(Context context, FreeSessionDetails freeSessionDetails) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_number", freeSessionDetails.getPhoneNumber());
        contentValues.put("name", freeSessionDetails.getName());
        // Time of day goes in as the text the details object holds, not as a number.
        contentValues.put("time_of_day", freeSessionDetails.getTimeOfDay());

        SqliteHelperDynamic instance = SqliteHelperDynamic.getInstance(context);
        SQLiteDatabase wdb = instance.getWritableDatabase();
        // The row id that insert returns is discarded.
        wdb.insert("free_session", null, contentValues);
    }

    public List<FreeSessionDetails> loadSessions(Context context) {
        String query = "SELECT * FROM free_session";
        SqliteHelperDynamic instance = SqliteHelperDynamic.getInstance(context);
        SQLiteDatabase rdb = instance.getReadableDatabase();
        Cursor cursor = rdb.rawQuery(query, null);

        List<FreeSessionDetails> freeSessions = new ArrayList<>();
        try {

            // An empty table returns the empty list; the finally block still closes the cursor on
            // that early return.
            if (! cursor.moveToFirst()) {
                return freeSessions;
            }

            do {
                freeSessions.add(readSession(cursor));
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return freeSessions;
    }

    public void deleteSession(int id, Context context) {
        SqliteHelperDynamic instance = SqliteHelperDynamic.getInstance(context);
        SQLiteDatabase wdb = instance.getWritableDatabase();
        // The id is joined into the where clause as text; an id with no matching row deletes
        // nothing.
        wdb.delete("free_session","id=" + id, null);
    }

    /**
     * Reads columns by position, with 0 as id, 1 name, 2 phone number and 3 time of day, so the
     * table's column order must match this layout.
     */
    private FreeSessionDetails readSession(Cursor cursor) {
        FreeSessionDetails freeSession = new FreeSessionDetails();
        freeSession.setId(cursor.getInt(0));
        freeSession.setName(cursor.getString(1));
        freeSession.setPhoneNumber(cursor.getString(2));
        freeSession.setTimeOfDay(cursor.getString(3));

        return freeSession;
    }

}
