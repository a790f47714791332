/*
 * Keeps one shared helper per prebuilt SQLite file and makes sure the file on disk matches the
 * copy bundled in the app's assets. On the first getInstance call for a name, the bundled version
 * from versions is compared with the version stored in preferences under that name's versionKeys
 * entry. If the bundled version is higher, the old file is deleted and the asset is recopied into
 * DATABASE_PATH. The new version is recorded only if the file then exists. The helper is then
 * built, cached in sInstances and opened for reading. Each name passed in needs an entry in both
 * maps, since a missing versions entry fails when its Integer is unboxed.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torrenia.englishdost4.common.utils.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SqliteHelperStatic extends SqliteHelperBase {

    /**
     * Each name is both the asset file name copied from and the file name created under
     * DATABASE_PATH. The names form three sets of six: a general file plus five language files.
     */
    public static final String DATABASE_NAME_GENERAL = "englishdost.db";
    public static final String DATABASE_NAME_HINDI = "englishdost_hindi.db";
    public static final String DATABASE_NAME_KANNADA = "englishdost_kannada.db";
    public static final String DATABASE_NAME_MALYALAM = "englishdost_malyalam.db";
    public static final String DATABASE_NAME_TAMIL = "englishdost_tamil.db";
    public static final String DATABASE_NAME_TELUGU = "englishdost_telugu.db";

    public static final String DATABASE_NAME_RAM_GENERAL = "englishdost_ram.db";
    public static final String DATABASE_NAME_RAM_HINDI = "englishdost_ram_hindi.db";
    public static final String DATABASE_NAME_RAM_KANNADA = "englishdost_ram_kannada.db";
    public static final String DATABASE_NAME_RAM_MALYALAM = "englishdost_ram_malyalam.db";
    public static final String DATABASE_NAME_RAM_TAMIL = "englishdost_ram_tamil.db";
    public static final String DATABASE_NAME_RAM_TELUGU = "englishdost_ram_telugu.db";

    public static final String DATABASE_NAME_DEEPIKA_GENERAL = "englishdost_deepika.db";
    public static final String DATABASE_NAME_DEEPIKA_HINDI = "englishdost_deepika_hindi.db";
    public static final String DATABASE_NAME_DEEPIKA_KANNADA = "englishdost_deepika_kannada.db";
    public static final String DATABASE_NAME_DEEPIKA_MALYALAM = "englishdost_deepika_malyalam.db";
    public static final String DATABASE_NAME_DEEPIKA_TAMIL = "englishdost_deepika_tamil.db";
    public static final String DATABASE_NAME_DEEPIKA_TELUGU = "englishdost_deepika_telugu.db";


    /**
     * Each value equals its constant's own name and is used only as a preference key through
     * versionKeys.
     */
    public static final String DATABASE_VERSION = "DATABASE_VERSION";
    public static final String DATABASE_VERSION_HINDI = "DATABASE_VERSION_HINDI";
    public static final String DATABASE_VERSION_KANNADA = "DATABASE_VERSION_KANNADA";
    public static final String DATABASE_VERSION_MALYALAM = "DATABASE_VERSION_MALYALAM";
    public static final String DATABASE_VERSION_TAMIL = "DATABASE_VERSION_TAMIL";
    public static final String DATABASE_VERSION_TELUGU = "DATABASE_VERSION_TELUGU";
    public static final String DATABASE_VERSION_DEEPIKA = "DATABASE_VERSION_DEEPIKA";
    public static final String DATABASE_VERSION_DEEPIKA_HINDI = "DATABASE_VERSION_DEEPIKA_HINDI";
    public static final String DATABASE_VERSION_DEEPIKA_KANNADA = "DATABASE_VERSION_DEEPIKA_KANNADA";
    public static final String DATABASE_VERSION_DEEPIKA_MALYALAM = "DATABASE_VERSION_DEEPIKA_MALYALAM";
    public static final String DATABASE_VERSION_DEEPIKA_TAMIL = "DATABASE_VERSION_DEEPIKA_TAMIL";
    public static final String DATABASE_VERSION_DEEPIKA_TELUGU = "DATABASE_VERSION_DEEPIKA_TELUGU";
    public static final String DATABASE_VERSION_RAM = "DATABASE_VERSION_RAM";
    public static final String DATABASE_VERSION_RAM_HINDI = "DATABASE_VERSION_RAM_HINDI";
    public static final String DATABASE_VERSION_RAM_KANNADA = "DATABASE_VERSION_RAM_KANNADA";
    public static final String DATABASE_VERSION_RAM_MALYALAM = "DATABASE_VERSION_RAM_MALYALAM";
    public static final String DATABASE_VERSION_RAM_TAMIL = "DATABASE_VERSION_RAM_TAMIL";
    public static final String DATABASE_VERSION_RAM_TELUGU = "DATABASE_VERSION_RAM_TELUGU";

    // Bundled asset version of each database
    public static Map<String, Integer> versions = new HashMap<String, Integer>(){{
        // Every entry is currently 14, and the same value is passed to the base helper's
        // constructor. Raising one entry recopies only that file. For example, a stored value of
        // 13 against 14 gives 14 > 13, so the file is deleted, copied and 14 is stored.
        put(DATABASE_NAME_GENERAL, 14);
        put(DATABASE_NAME_HINDI, 14);
        put(DATABASE_NAME_KANNADA, 14);
        put(DATABASE_NAME_MALYALAM, 14);
        put(DATABASE_NAME_TAMIL, 14);
        put(DATABASE_NAME_TELUGU, 14);
        put(DATABASE_NAME_RAM_GENERAL, 14);
        put(DATABASE_NAME_RAM_HINDI, 14);
        put(DATABASE_NAME_RAM_KANNADA, 14);
        put(DATABASE_NAME_RAM_MALYALAM, 14);
        put(DATABASE_NAME_RAM_TAMIL, 14);
        put(DATABASE_NAME_RAM_TELUGU, 14);
        put(DATABASE_NAME_DEEPIKA_GENERAL, 14);
        put(DATABASE_NAME_DEEPIKA_HINDI, 14);
        put(DATABASE_NAME_DEEPIKA_KANNADA, 14);
        put(DATABASE_NAME_DEEPIKA_MALYALAM, 14);
        put(DATABASE_NAME_DEEPIKA_TAMIL, 14);
        put(DATABASE_NAME_DEEPIKA_TELUGU, 14);
    }};

    private static final String TAG = "SqliteHelperStatic";
    /**
     * Writes to this cache happen only inside the synchronized block in getInstance, so each name
     * gets a single helper per process.
     */
    private static Map<String, SqliteHelperStatic> sInstances = new HashMap<>();

    // Preference keys holding the installed version of each database
    private static Map<String,String> versionKeys = new HashMap<String,String>(){{
        // Every database maps to a distinct key, so each file's installed version is tracked and
        // upgraded on its own.
        put(DATABASE_NAME_GENERAL, DATABASE_VERSION);
        put(DATABASE_NAME_HINDI, DATABASE_VERSION_HINDI);
        put(DATABASE_NAME_KANNADA, DATABASE_VERSION_KANNADA);
        put(DATABASE_NAME_MALYALAM, DATABASE_VERSION_MALYALAM);
        put(DATABASE_NAME_TAMIL, DATABASE_VERSION_TAMIL);
        put(DATABASE_NAME_TELUGU, DATABASE_VERSION_TELUGU);
        put(DATABASE_NAME_DEEPIKA_GENERAL, DATABASE_VERSION_DEEPIKA);
        put(DATABASE_NAME_DEEPIKA_HINDI, DATABASE_VERSION_DEEPIKA_HINDI);
        put(DATABASE_NAME_DEEPIKA_KANNADA, DATABASE_VERSION_DEEPIKA_KANNADA);
        put(DATABASE_NAME_DEEPIKA_MALYALAM, DATABASE_VERSION_DEEPIKA_MALYALAM);
        put(DATABASE_NAME_DEEPIKA_TAMIL, DATABASE_VERSION_DEEPIKA_TAMIL);
        put(DATABASE_NAME_DEEPIKA_TELUGU, DATABASE_VERSION_DEEPIKA_TELUGU);
        put(DATABASE_NAME_RAM_GENERAL, DATABASE_VERSION_RAM);
        put(DATABASE_NAME_RAM_HINDI, DATABASE_VERSION_RAM_HINDI);
        put(DATABASE_NAME_RAM_KANNADA, DATABASE_VERSION_RAM_KANNADA);
        put(DATABASE_NAME_RAM_MALYALAM, DATABASE_VERSION_RAM_MALYALAM);
        put(DATABASE_NAME_RAM_TAMIL, DATABASE_VERSION_RAM_TAMIL);
        put(DATABASE_NAME_RAM_TELUGU, DATABASE_VERSION_RAM_TELUGU);
    }};


    private SqliteHelperStatic(Context context, String databaseName) {
        // The cached helper lives in a static map, so it holds the application context rather than
        // the caller's context.
        super(context.getApplicationContext(), databaseName, versions.get(databaseName));
    }

    // Recopies the database from assets when the bundled version is newer than the installed one
    public static SqliteHelperStatic getInstance(Context context, String databaseName) {
        // Cached helpers return here without taking the lock.
        SqliteHelperStatic shs = sInstances.get(databaseName);
        if (shs == null) {
            synchronized (SqliteHelperStatic.class) {
                // Checked again under the lock so that two threads asking for the same new name do
                // not both copy the file and create a helper.
                shs = sInstances.get(databaseName);
                if (shs == null) {
                    // A missing preference yields 0, so a first launch always copies every
                    // requested file.
                    int storedVersion = AppPreferences.getPreferences(context).getInt(versionKeys.get(databaseName), 0);
                    if (versions.get(databaseName) > storedVersion ) {
                        // Deleting first means that a failed copy leaves no file behind, so the
                        // existence check below fails and the version stays unrecorded.
                        deleteDb(databaseName);
                        copydb(context, databaseName);
                        // The version is stored only when the copied file is present, so a failed
                        // copy is retried on later launches.
                        if (new File(SqliteHelperBase.DATABASE_PATH+databaseName).exists())
                            AppPreferences.getPreferences(context).edit().putInt(versionKeys.get(databaseName), versions.get(databaseName)).apply();
                    }

                    // The helper is created and cached even when the copy failed. Later calls for
                    // this name then reuse it without retrying the copy until the process
                    // restarts.
                    shs = new SqliteHelperStatic(context, databaseName);
                    sInstances.put(databaseName, shs);
                    shs.getReadableDatabase();
                }
            }
        }
        return shs;
    }

    /**
     * Does nothing when the file is absent, and the result of delete is not checked.
     */
    private static void deleteDb(String databaseName) {
        File f = new File(SqliteHelperBase.DATABASE_PATH+databaseName);
        Log.d(TAG, "deleting db: "+f.getAbsolutePath());
        if(f.exists()){
            f.delete();
        }
    }

    /**
     * Streams the asset in 1024-byte chunks into DATABASE_PATH plus the name, after creating the
     * directory. A copy that throws leaves no partial file.
     */
    private static void copydb(Context context, String databaseName){
        try {
            assert(SqliteHelperBase.DATABASE_PATH != null);
            File f = new File(SqliteHelperBase.DATABASE_PATH);
            f.mkdirs();
            InputStream myInput = context.getAssets().open(databaseName);
            String file = DATABASE_PATH+databaseName;
            Log.i(TAG, "creating db: "+file);
            OutputStream myOutput = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int length;
            // The loop ends when read returns -1 at end of stream, or 0.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            Log.e(TAG, "failed to create database", e);
            // Removes any partly written file so getInstance does not record the new version.
            new File(DATABASE_PATH+databaseName).delete();
        }

    }

    /**
     * Left empty because the schema and data arrive ready-made in the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Left empty because version changes are handled by deleting and recopying the file before the
     * helper opens it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
