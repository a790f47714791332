package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class DataScratchTest {
    static class H extends SqliteHelperBase {
        H(Context c) { super(c, "t.db", 1); }
        public void onCreate(SQLiteDatabase db) { db.execSQL("create table t(a)"); }
        public void onUpgrade(SQLiteDatabase db, int a, int b) {}
    }
    static H h;
    void run() {
        Context c = RuntimeEnvironment.getApplication();
        System.out.println("BASE " + SqliteHelperBase.DATABASE_PATH + " exists " + new java.io.File(SqliteHelperBase.DATABASE_PATH).exists() + " cur " + c.getDatabasePath("x"));
        if (h == null) h = new H(c);
        h.getWritableDatabase().execSQL("insert into t values(1)");
        System.out.println("ROWS " + android.database.DatabaseUtils.queryNumEntries(h.getReadableDatabase(), "t"));
    }
    @Test public void a() { run(); }
    @Test public void b() { run(); }
}
