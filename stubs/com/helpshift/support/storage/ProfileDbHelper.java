package com.helpshift.support.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Stand-in for the help SDK's profile database helper: the profiles table that ProfileDatabase reads and writes. */
public class ProfileDbHelper extends SQLiteOpenHelper {

    public ProfileDbHelper(Context context) {
        super(context, "__hs__db_profiles", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE profiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, IDENTIFIER TEXT UNIQUE, "
                + "profile_id TEXT, name TEXT, email TEXT, salt TEXT, uid TEXT, did TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
