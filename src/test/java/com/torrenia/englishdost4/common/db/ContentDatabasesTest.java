/*
 * Checks the bundled content databases that SqliteHelperStatic opens. Each is copied from the
 * app's assets, each exercise can read its first level, and an existing copy is replaced only when
 * the bundled version is newer than the version stored in preferences. ScreenDriver.freshApp runs
 * at the start of each test.
 */
package com.torrenia.englishdost4.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.common.utils.LanguageUtils;
import com.torrenia.englishdost4.games.conversation.data.Bot;
import com.torrenia.englishdost4.games.conversation.data.Sentence;
import com.torrenia.englishdost4.games.movieTranslate.db.MovieTranslateRepository;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.revision.vocabularyRevision.data.VocabRevisionWord;
import com.torrenia.englishdost4.skills.grammar.db.GrammarConcept;
import com.torrenia.englishdost4.skills.interview.model.InterviewPreparation;
import com.torrenia.englishdost4.skills.periodicTest.db.PeriodicTestRecord;
import com.torrenia.englishdost4.skills.pointOfView.data.SubPointer;
import com.torrenia.englishdost4.skills.reading.aloud.ReadAloudSentenceRecord;
import com.torrenia.englishdost4.skills.readingComprehension.data.MatchingItem;
import com.torrenia.englishdost4.skills.grammar.ScreenDriver;
import com.torrenia.englishdost4.skills.storyRetell.data.StoryRetellItem;
import com.torrenia.englishdost4.skills.vocabulary.db.NativeWord;
import com.torrenia.englishdost4.skills.vocabulary.db.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentDatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ScreenDriver.freshApp();
    }

    @Test
    public void everyBundledDatabaseIsCopiedFromAssetsAndEachExerciseReadsALevel() {
        for (String name : SqliteHelperStatic.versions.keySet()) {
            // Chooses one table that each kind of database must hold: GrammarLevel for the general
            // database, Sentence for names matching _ram or _deepika (for example one ending in
            // _ram.db), and VocabNativeWord for all the rest.
            String table = name.equals(SqliteHelperStatic.DATABASE_NAME_GENERAL) ? "GrammarLevel"
                    : name.matches(".*_(ram|deepika).*") ? "Sentence" : "VocabNativeWord";
            // Opening through getInstance is what copies the database from the assets when needed.
            SQLiteDatabase db = SqliteHelperStatic.getInstance(context, name).getReadableDatabase();
            // The name is the failure message, so a failing run says which database is empty.
            assertTrue(name, DatabaseUtils.queryNumEntries(db, table) > 0);
        }

        // The first level of each exercise, read the way its screen reads it, in Tamil for Deepika.
        LanguageUtils.setNativeLanguage(context, "Tamil");
        // Set before any lookup, because the queries below depend on the language and the
        // character.
        CharacterData.setCharacterName(context, "Deepika");
        List<Word> words = Word.findByLevel(context, 1);
        assertEquals(5, words.size());
        // The native text of the first word comes from the Tamil database.
        assertEquals("தண்ணீர்", NativeWord.findById(context, words.get(0).id).text);
        // Five distractors, one for each of the five words of level 1.
        assertEquals(5, NativeWord.findDistractors(context, words).size());
        assertEquals(5, VocabRevisionWord.loadRandomWords(context, 5, 5).size());
        assertEquals(2, GrammarConcept.fetchRandom(context, 2L, 1, true).size());
        assertFalse(GrammarRevision.getRandomRevisions(context).isEmpty());
        assertEquals(3, ReadAloudSentenceRecord.listByLevel(context, 1).size());
        assertEquals(3, MatchingItem.listMatchings(context, 1).size());
        // hints are kept as one comma-separated string, and the first interview has three of them.
        assertEquals(3, InterviewPreparation.getById(context, 1).hints.split(",").length);
        assertNotNull(StoryRetellItem.findById(context, 1).text);
        assertEquals(2, SubPointer.loadByMainId(context, "1").size());
        assertFalse(PeriodicTestRecord.loadAllExercises(context).isEmpty());
        assertEquals(4, Sentence.loadByConversation(context, 1).size());
        // The first bot's name matches the character set above.
        assertEquals("Deepika", Bot.getBots(context, null).get(0).name);
        assertNotNull(MovieTranslateRepository.loadQuestion(context));
    }

    @Test
    public void anOldCopyIsReplacedOnlyWhenTheBundledVersionIsNewer() {
        // Stored versions of the existing copies: 13 for Telugu and 14 for Tamil.
        AppPreferences.getPreferences(context).edit()
                .putInt(SqliteHelperStatic.DATABASE_VERSION_TELUGU, 13)
                .putInt(SqliteHelperStatic.DATABASE_VERSION_TAMIL, 14).commit();
        new File(SqliteHelperBase.DATABASE_PATH).mkdirs();
        for (String name : new String[]{SqliteHelperStatic.DATABASE_NAME_TELUGU, SqliteHelperStatic.DATABASE_NAME_TAMIL}) {
            // An old copy without the tables
            SQLiteDatabase.deleteDatabase(new File(SqliteHelperBase.DATABASE_PATH + name));
            // Deleting the file and then creating an empty database leaves a copy with no tables,
            // so a replaced copy is easy to tell apart.
            SQLiteDatabase.openOrCreateDatabase(SqliteHelperBase.DATABASE_PATH + name, null).close();
        }

        SQLiteDatabase telugu = SqliteHelperStatic.getInstance(context, SqliteHelperStatic.DATABASE_NAME_TELUGU).getReadableDatabase();
        // 13 is older than the bundled Telugu database, so the copy is replaced: it now holds 15
        // native words, and the stored version becomes 14.
        assertEquals(15, DatabaseUtils.queryNumEntries(telugu, "VocabNativeWord"));
        assertEquals(14, AppPreferences.getPreferences(context).getInt(SqliteHelperStatic.DATABASE_VERSION_TELUGU, 0));

        SQLiteDatabase tamil = SqliteHelperStatic.getInstance(context, SqliteHelperStatic.DATABASE_NAME_TAMIL).getReadableDatabase();
        // The Tamil copy at 14 is not older than the bundled one, so the empty copy stays and has
        // no VocabNativeWord table.
        assertEquals(0, DatabaseUtils.longForQuery(tamil,
                "select count(*) from sqlite_master where name = 'VocabNativeWord'", null));
    }
}
