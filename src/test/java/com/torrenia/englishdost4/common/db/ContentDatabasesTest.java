package com.torrenia.englishdost4.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LanguageUtils;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevelNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = android.app.Application.class)
public class ContentDatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetOpenedDatabases() throws Exception {
        // The helper keeps one instance per file for the whole process; each test starts a fresh app.
        Field instances = SqliteHelperStatic.class.getDeclaredField("sInstances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    @Test
    public void everyBundledDatabaseIsCopiedFromAssetsAndALevelReads() {
        for (String name : SqliteHelperStatic.versions.keySet()) {
            String table = name.equals(SqliteHelperStatic.DATABASE_NAME_GENERAL) ? "GrammarLevel"
                    : name.matches(".*_(ram|deepika).*") ? "Sentence" : "VocabNativeWord";
            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, name).getReadableDatabase();
            assertTrue(name, DatabaseUtils.queryNumEntries(db, table) > 0);
        }

        List<GrammarActivityTinder> cards = GrammarActivityTinder.fetchRandom(context, 10, 1, true);
        assertEquals(10, cards.size());
        assertEquals(1, cards.get(0).grammarLevel);

        LanguageUtils.setNativeLanguage(context, "hindi");
        assertEquals("भूतकाल", GrammarLevelNative.load(context, 3).title);
    }

    @Test
    public void anOldCopyIsReplacedOnlyWhenTheBundledVersionIsNewer() {
        AppPreferences.getPreferences(context).edit()
                .putInt(SqliteHelperStatic.DATABASE_VERSION_TELUGU, 13)
                .putInt(SqliteHelperStatic.DATABASE_VERSION_TAMIL, 14).commit();
        new File(SqliteHelperBase.DATABASE_PATH).mkdirs();
        for (String name : new String[]{SqliteHelperStatic.DATABASE_NAME_TELUGU, SqliteHelperStatic.DATABASE_NAME_TAMIL}) {
            // An old copy without the tables
            SQLiteDatabase.deleteDatabase(new File(SqliteHelperBase.DATABASE_PATH + name));
            SQLiteDatabase.openOrCreateDatabase(SqliteHelperBase.DATABASE_PATH + name, null).close();
        }

        SQLiteDatabase telugu = SqliteHelperStatic.getInstance(context, SqliteHelperStatic.DATABASE_NAME_TELUGU).getReadableDatabase();
        assertEquals(15, DatabaseUtils.queryNumEntries(telugu, "VocabNativeWord"));
        assertEquals(14, AppPreferences.getPreferences(context).getInt(SqliteHelperStatic.DATABASE_VERSION_TELUGU, 0));

        SQLiteDatabase tamil = SqliteHelperStatic.getInstance(context, SqliteHelperStatic.DATABASE_NAME_TAMIL).getReadableDatabase();
        assertEquals(0, DatabaseUtils.longForQuery(tamil,
                "select count(*) from sqlite_master where name = 'VocabNativeWord'", null));
    }
}
