package com.torrenia.englishdost4.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeLadderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void unlocked(int level) {
        AppPreferences.setCounter(context, "UNLOCKED_CONVERSATION_LEVEL", level);
    }

    @Test
    public void freeLevelsRunOutAtTheFreeLadderLevelUnlessBought() {
        unlocked(24);
        assertFalse(AppUtils.isFreeLadderExhausted(context));
        unlocked(25);
        assertTrue(AppUtils.isFreeLadderExhausted(context));

        // 100 buys ten more levels, 500 unlocks all
        AppPreferences.setCounter(context, "FREE_LADDER_LEVEL", 35);
        assertFalse(AppUtils.isFreeLadderExhausted(context));
        AppPreferences.setCounter(context, "FREE_LADDER_LEVEL", 25);
        AppPreferences.getPreferences(context).edit().putBoolean("LADDER_UNLOCKED_ALL", true).apply();
        assertFalse(AppUtils.isFreeLadderExhausted(context));
    }

    @Test
    public void aLevelOpensWhenReachedAndFreeOrBought() {
        unlocked(30);
        assertTrue(AppUtils.isLevelUnlocked(context, 25));
        assertFalse(AppUtils.isLevelUnlocked(context, 26));

        AppPreferences.getPreferences(context).edit().putBoolean("LADDER_UNLOCKED_ALL", true).apply();
        assertTrue(AppUtils.isLevelUnlocked(context, 30));
        assertFalse(AppUtils.isLevelUnlocked(context, 31));
    }
}
