/*
 * Base of the app's SQLite helpers: every database file is opened by DATABASE_PATH plus its name,
 * and the folder is created when a helper is built.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Base of the app's database helpers. DATABASE_PATH is the app's databases folder, ending with a
 * separator; it is known before any helper exists, so the bundled databases can be copied there
 * first, and each helper opens its file by that full path.
 */
public abstract class SqliteHelperBase extends SQLiteOpenHelper {

    /** Set at the app's start (MyApplication) to the databases folder that the host gives the app. */
    public static String DATABASE_PATH;

    public SqliteHelperBase(Context context, String databaseName, int version) {
        // With a full path, SQLiteOpenHelper opens the file there instead of looking the name up
        // in its default database folder.
        super(context, DATABASE_PATH + databaseName, null, version);
        // SQLiteOpenHelper opens the file only on the first getReadableDatabase or
        // getWritableDatabase call, so the folder made here exists by then.
        new File(DATABASE_PATH).mkdirs();
    }
}
