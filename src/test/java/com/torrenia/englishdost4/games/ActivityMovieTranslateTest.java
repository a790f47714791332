/*
 * Plays ActivityMovieTranslate with background tasks run inline and the clock moved by
 * GamesTestSupport.idle, checking the score, the shown translation, the colours of the options and
 * the timer. Every test starts a new screen and waits for the first dialogue line, because
 * questions load after setup returns.
 */
package com.torrenia.englishdost4.games;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.QueryCounter;
import com.torrenia.englishdost4.games.movieTranslate.ActivityMovieTranslate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.torrenia.englishdost4.games.GamesTestSupport.idle;
import static com.torrenia.englishdost4.games.GamesTestSupport.runTasksInline;
import static com.torrenia.englishdost4.games.GamesTestSupport.waitUntil;
import static com.torrenia.englishdost4.games.GamesTestSupport.withText;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityMovieTranslateTest {

    @Before
    public void setUp() {
        // Background tasks run on the calling thread, so loading questions does not depend on
        // another executor.
        runTasksInline();
    }

    private ActivityMovieTranslate start() throws Exception {
        final ActivityMovieTranslate activity = Robolectric.buildActivity(ActivityMovieTranslate.class).setup().get();
        waitUntil(() -> text(activity, R.id.tv_movie_translate_dialogue).length() > 0);
        return activity;
    }

    @Test
    public void rightTranslationScoresThenNextQuestionShows() throws Exception {
        final ActivityMovieTranslate activity = start();
        // The first question comes from the bundled data, with the romanised line below as its
        // right option.
        assertEquals("Never give up on your dreams.", text(activity, R.id.tv_movie_translate_dialogue));
        withText(activity.getWindow().getDecorView(), "Apne sapno ko kabhi mat chhodo.").performClick();

        // A right answer adds 10 to a score that starts at 0.
        assertEquals("Score: 10", text(activity, R.id.tv_movie_translate_score));
        assertEquals("अपने सपनों को कभी मत छोड़ो।", text(activity, R.id.tv_movie_translate_translation));
        // After an answer the options are disabled, so a second tap cannot score again.
        assertFalse(activity.findViewById(R.id.b_movie_translate_option1).isEnabled());
        activity.findViewById(R.id.b_movie_translate_next).performClick();
        waitUntil(() -> text(activity, R.id.tv_movie_translate_dialogue).equals("I will be back tomorrow."));
        // QueryCounter is expected to have recorded exactly three queries by the time the second
        // question shows.
        assertEquals(3, QueryCounter.getQueryCount(activity));
    }

    @Test
    public void wrongTranslationScoresNothing() throws Exception {
        ActivityMovieTranslate activity = start();
        // A wrong option leaves the score at 0 and still shows Next.
        withText(activity.getWindow().getDecorView(), "Apne ghar ko kabhi mat chhodo.").performClick();
        assertEquals("Score: 0", text(activity, R.id.tv_movie_translate_score));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_movie_translate_next).getVisibility());
        // the right, the wrong and the other option each keep readable text on their colour
        for (int id : new int[]{R.id.b_movie_translate_option1, R.id.b_movie_translate_option2, R.id.b_movie_translate_option3}) {
            Button option = activity.findViewById(id);
            // 4.5:1 is the WCAG contrast ratio for normal text. The cast requires each background
            // to be a plain ColorDrawable.
            assertTrue(ColorUtils.calculateContrast(option.getCurrentTextColor(), ((ColorDrawable) option.getBackground()).getColor()) >= 4.5);
        }
    }

    @Test
    public void questionEndsOnlyWhenAllThreeRoundsRunOut() throws Exception {
        ActivityMovieTranslate activity = start();
        // After 24 s the question is still open. Five more seconds end it, so the three rounds run
        // out between 24 and 29 s.
        idle(15000 + 8000 + 1000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.b_movie_translate_next).getVisibility());
        idle(5000);
        assertEquals("Time is up!", text(activity, R.id.tv_movie_translate_timer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_movie_translate_next).getVisibility());
        // When time runs out the options are disabled, as they are after an answer.
        assertFalse(activity.findViewById(R.id.b_movie_translate_option2).isEnabled());
    }
}
