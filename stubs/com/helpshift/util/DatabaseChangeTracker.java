package com.helpshift.util;

import android.util.Log;

/**
 * Stand-in for the help SDK's database change tracker. The SDK used it to sync changed tables
 * with its server, which can't be had; here a change is only logged.
 */
public class DatabaseChangeTracker {

    public static void onDatabaseChanged(String databaseName) {
        Log.d("DatabaseChangeTracker", "changed: " + databaseName);
    }
}
