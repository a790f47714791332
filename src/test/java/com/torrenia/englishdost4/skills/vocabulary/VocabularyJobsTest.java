/*
 * Robolectric tests that walk the vocabulary screens with the ScreenDriver helpers: the level
 * ladder, the first-run tutorial, a level's quiz, and the remedial screen reached after a wrong
 * answer. Each test edits prefs() before it starts an activity, then clicks views. It reads the
 * intent that next returns to check which screen follows and which extras it carries. Expected
 * words, translations and sentences are looked up through Word, NativeWord, WordExample and
 * WordExampleNative, so the assertions follow whatever those lookups return rather than fixed
 * strings.
 */
package com.torrenia.englishdost4.skills.vocabulary;

import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.click;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.context;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.next;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.prefs;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.start;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.tap;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.text;
import static com.torrenia.englishdost4.skills.grammar.ScreenDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.adapter.dashboard.StatusWrapper;
import com.torrenia.englishdost4.skills.grammar.ScreenDriver;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocab;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabLadder;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabNUX;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabRemedial;
import com.torrenia.englishdost4.skills.vocabulary.db.NativeWord;
import com.torrenia.englishdost4.skills.vocabulary.db.Word;
import com.torrenia.englishdost4.skills.vocabulary.db.WordExample;
import com.torrenia.englishdost4.skills.vocabulary.db.WordExampleNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VocabularyJobsTest {

    @Before
    public void setUp() throws Exception {
        ScreenDriver.freshApp();
    }

    @Test
    public void ladderPutsTheUnlockRowAfterTheFreeLevelsAndOpensALevel() {
        // The preference is written before start so the ladder sees it when created. With 2 free
        // levels, four items are expected: levels at indexes 0 and 1, the StatusWrapper row at
        // index 2, and one item after it.
        prefs().edit().putInt("FREE_LADDER_LEVEL", 2).apply();
        ActivityVocabLadder ladder = start(ActivityVocabLadder.class, new Intent());

        assertEquals(4, ladder.getLadderItems().size());
        assertTrue(ladder.getLadderItems().get(2) instanceof StatusWrapper);
        // getChildAt counts visible children, which match adapter positions only while the list is
        // scrolled to the top. Child 1 is the second free level, so the started ActivityVocab must
        // carry LEVEL 2. The default of 0 makes a missing extra fail the check.
        tap(((RecyclerView) ladder.findViewById(R.id.recylerView)).getChildAt(1));
        Intent level = next(ladder);
        assertEquals(ActivityVocab.class.getName(), level.getComponent().getClassName());
        assertEquals(2, level.getIntExtra("LEVEL", 0));
    }

    @Test
    public void tutorialGuidesOneAnswerAndOpensTheQuiz() {
        ActivityVocabNUX nux = start(ActivityVocabNUX.class, new Intent());
        // The tutorial is expected to take exactly this order: continue, the answer on btn2,
        // continue again. Only after that does it start ActivityVocab.
        click(nux, R.id.btn_continue);
        click(nux, R.id.btn2);
        click(nux, R.id.btn_continue);
        assertEquals(ActivityVocab.class.getName(), next(nux).getComponent().getClassName());
    }

    @Test
    public void quizOfALevelScoresEachWordAndMovesTheLadderOn() {
        prefs().edit().putBoolean("VOCAB_NUX_DONE", true).apply();
        ActivityVocab quiz = start(ActivityVocab.class, new Intent().putExtra("LEVEL", 1));
        click(quiz, R.id.btn_continue);

        // The loop assumes the quiz asks the words in the order findByLevel returns them. It also
        // assumes each tap on the right translation moves straight to the next word.
        List<Word> words = Word.findByLevel(context(), 1);
        int points = 0;
        for (Word word : words) {
            assertEquals(word.text, text(quiz, R.id.questionText));
            // The right answer is found by its text anywhere under container_main. That text is
            // the NativeWord stored under the same id as the word.
            click(withText(quiz.findViewById(R.id.container_main), NativeWord.findById(context(), word.id).text));
            // Expected points are the plain sum of the word scores; for example, scores 10, 10 and
            // 5 must show "25" in tv_points.
            points += word.score;
        }
        assertEquals(String.valueOf(points), text(quiz, R.id.tv_points));
        // Reading with a default of 1 means an unset key fails the check, so finishing level 1
        // must store 2.
        assertEquals(2, prefs().getInt("CURRENT_VOCAB_LEVEL", 1));
    }

    @Test
    public void wrongAnswerOpensTheRemedialWhichTeachesTheWordInSentences() {
        prefs().edit().putBoolean("VOCAB_NUX_DONE", true).putBoolean("VOCAB_REMEDIAL_NUX_DONE", true)
                .putString("NATIVE_LANGUAGE", "hindi").apply();
        ActivityVocab quiz = start(ActivityVocab.class, new Intent().putExtra("LEVEL", 1));
        click(quiz, R.id.btn_continue);
        Word word = Word.findByLevel(context(), 1).get(0);
        String right = NativeWord.findById(context(), word.id).text;
        // Taps whichever of btn1 and btn2 does not show the right translation, so the answer is
        // wrong wherever the quiz placed it.
        click(quiz, right.equals(text(quiz, R.id.btn1)) ? R.id.btn2 : R.id.btn1);
        click(quiz, R.id.btn_remedial);
        Intent intent = next(quiz);
        // The remedial intent must name the word by id under WORD; the default of 0 makes a
        // missing extra fail.
        assertEquals(word.id, intent.getIntExtra("WORD", 0));

        // Started with the captured intent itself so the remedial screen gets the same WORD extra
        // the quiz set.
        ActivityVocabRemedial remedial = start(ActivityVocabRemedial.class, intent);
        // The topic line joins word and translation with " = "; for example, text "run" and
        // translation "T" must give "run = T".
        assertEquals(word.text + " = " + right, text(remedial, R.id.tv_topic));
        click(remedial, R.id.btn_continue);
        for (WordExample example : WordExample.findByWordId(context(), word.id)) {
            WordExampleNative sentence = WordExampleNative.findById(context(), example.id);
            // answerPositions is comma-separated and only its first entry is tapped. For example,
            // " 3, 5" splits to " 3", which trims to "3". findViewWithTag compares with equals, so
            // the view's tag must be the String "3", not a number.
            String position = sentence.answerPositions.split(",")[0].trim();
            click(remedial.findViewById(R.id.layout_words).findViewWithTag(position));
        }
        click(remedial, R.id.btn_continue);
        // Finishing the sentences must both set RESULT_OK for the caller and finish the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(remedial).getResultCode());
        assertTrue(remedial.isFinishing());
    }
}
