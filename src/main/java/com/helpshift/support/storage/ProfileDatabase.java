/*
 * Keeps Profile records in a SQLite "profiles" table, matched by the IDENTIFIER column, through a
 * helper that hands out the database connection. Each read or write method opens the connection
 * itself and closes the helper before it returns, so the shared database field is only meant to be
 * used inside one such call. saveProfile is an upsert: it looks up the identifier, then inserts or
 * updates, and reports the change to DatabaseChangeTracker. Because the data methods are
 * synchronized on this instance, their open/close pairs do not interleave across threads.
 */
package com.helpshift.support.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.helpshift.support.model.Profile;
import com.helpshift.util.DatabaseChangeTracker;

public class ProfileDatabase {
    private SQLiteDatabase database;
    private ProfileDbHelper helper;

    public ProfileDatabase(Context context) {
        helper = new ProfileDbHelper(context);
    }

    public void openWritable() {
        database = helper.getWritableDatabase();
    }

    public void openReadable() {
        database = helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * getProfile opens and closes the database before insertProfile or updateProfile opens it
     * again. The lock is reentrant, so these nested synchronized calls in the same thread do not
     * block.
     */
    public synchronized void saveProfile(final Profile profile) {
        Profile current = getProfile(profile.getIdentifier());
        if (current == null) {
            insertProfile(profile);
        } else {
            updateProfile(profile);
        }
        DatabaseChangeTracker.onDatabaseChanged("__hs__db_profiles");
    }

    public synchronized void insertProfile(final Profile profile) {
        openWritable();
        database.insert("profiles", null, toContentValues(profile));
        close();
    }

    public synchronized void updateProfile(final Profile profile) {
        openWritable();
        // String.valueOf turns a null identifier into the text "null", so the update then matches
        // rows stored with that literal value.
        database.update("profiles", toContentValues(profile),
                "IDENTIFIER = ?",
                new String[]{String.valueOf(profile.getIdentifier())});
        close();
    }

    public synchronized Profile getProfile(final String identifier) {
        openReadable();
        Profile profile = null;
        Cursor cursor = database.query("profiles",
                null,
                "IDENTIFIER = ?",
                new String[]{String.valueOf(identifier)}, null, null, null);
        // Only the first matching row is used, and no match leaves the result null. saveProfile
        // relies on that null to choose an insert.
        if (cursor.moveToFirst()) {
            profile = cursorToProfile(cursor);
        }
        cursor.close();
        close();
        return profile;
    }

    // Falls back to the lower-case column name when the upper-case one is not found
    private static int getIdentifierColumnIndex(final Cursor cursor) {
        // getColumnIndex returns -1 when the name is absent, which triggers the lookup with the
        // lower-case name.
        int index = cursor.getColumnIndex("IDENTIFIER");
        return index == -1 ? cursor.getColumnIndex("IDENTIFIER".toLowerCase()) : index;
    }

    private Profile cursorToProfile(final Cursor cursor) {
        Profile profile = new Profile(cursor.getString(getIdentifierColumnIndex(cursor)));
        // The _id value comes from the table itself, because toContentValues never writes _id.
        profile.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        profile.setProfileId(cursor.getString(cursor.getColumnIndex("profile_id")));
        profile.setName(cursor.getString(cursor.getColumnIndex("name")));
        profile.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        profile.setSalt(cursor.getString(cursor.getColumnIndex("salt")));
        profile.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        profile.setDid(cursor.getString(cursor.getColumnIndex("did")));

        return profile;
    }

    private ContentValues toContentValues(final Profile profile) {
        ContentValues values = new ContentValues();
        values.put("IDENTIFIER", profile.getIdentifier());
        values.put("profile_id", profile.getProfileId());
        values.put("name", profile.getName());
        values.put("email", profile.getEmail());
        values.put("salt", profile.getSalt());
        values.put("uid", profile.getUid());
        values.put("did", profile.getDid());

        return values;
    }
}
