package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * Base of the app's database helpers. DATABASE_PATH is the app's databases folder, ending with a
 * separator; it is known before any helper exists, so the bundled databases can be copied there
 * first, and each helper opens its file by that full path.
 */
public abstract class SqliteHelperBase extends SQLiteOpenHelper {

    public static String DATABASE_PATH = databasesDir();

    public SqliteHelperBase(Context context, String databaseName, int version) {
        super(context, DATABASE_PATH + databaseName, null, version);
        new File(DATABASE_PATH).mkdirs();
    }

    private static String databasesDir() {
        return Environment.getDataDirectory().getPath() + "/data/com.torrenia.englishdost4/databases/";
    }
}
