/*
 * Checks that LevelLauncher picks the grammar screen from the stored RANDOMNESS_GRAMMAR group and
 * passes the level id as the "level" extra. Both launches go through one bare Activity whose
 * shadow records each started intent, and started() pops those intents in order.
 */
package com.torrenia.englishdost4.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammar;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarAB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelLauncherTest {

    /**
     * get() without setup() runs no lifecycle, but the shadow still records startActivity calls.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final SharedPreferences prefs = AppPreferences.getPreferences(activity);

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // launch, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLevelOpensInTheLearnersGroup() {
        // Group 1 with CURRENT_LEVEL 2 is expected to open ActivityGrammarAB at level 2.
        prefs.edit().putInt("RANDOMNESS_GRAMMAR", 1).putInt("CURRENT_LEVEL", 2).apply();
        LevelLauncher.startFirstLevel(activity);
        Intent intent = started();
        assertEquals(ActivityGrammarAB.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("level", 0));

        // Group 0 routes to ActivityGrammar. CURRENT_LEVEL is still 2, so the extra of 3 shows
        // that startLevel takes the id from the given Level.
        prefs.edit().putInt("RANDOMNESS_GRAMMAR", 0).apply();
        Level level = new Level();
        level.id = 3;
        LevelLauncher.startLevel(activity, level);
        intent = started();
        assertEquals(ActivityGrammar.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("level", 0));
    }
}
