/*
 * Picks the grammar screen for a level and starts it with the level number in the level extra. The
 * learner's CURRENT_LEVEL, which reads as 1 when unset, is compared with the number of
 * GrammarLevel rows to decide whether any level is left to play.
 */
package com.torrenia.englishdost4.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammar;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarAB;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarEnd;

/**
 * Opens a grammar level. Each learner is put once, at random, in one of two groups: group 1 plays
 * the levels as streaks (ActivityGrammarAB), group 0 as swipe cards (ActivityGrammar).
 */
public class LevelLauncher {

    public static void startLevel(Activity activity, Level level) {
        startLevel(activity, level.id);
    }

    /**
     * Opens the learner's current level, or the end screen once every level is passed.
     */
    public static void startFirstLevel(Activity activity) {
        int level = AppPreferences.getCounter(activity, "CURRENT_LEVEL");
        // With 20 levels, a current level of 21 means every level is passed and the end screen
        // opens, while 20 still opens level 20.
        if (level > BaseTable.querySize(activity, "GrammarLevel")) {
            activity.startActivity(new Intent(activity, ActivityGrammarEnd.class));
        } else {
            startLevel(activity, level);
        }
    }

    private static void startLevel(Activity activity, int level) {
        // The group is drawn on first use and then stored, so a learner always gets the same
        // screen type.
        boolean streaks = AppPreferences.getRandomness(activity, "RANDOMNESS_GRAMMAR") == 1;
        Intent intent = new Intent(activity, streaks ? ActivityGrammarAB.class : ActivityGrammar.class);
        intent.putExtra("level", level);
        activity.startActivity(intent);
    }
}
