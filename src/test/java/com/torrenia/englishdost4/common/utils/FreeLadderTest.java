/*
 * Checks how AppUtils.isLevelUnlocked combines the stored unlocked conversation level with the
 * LADDER_UNLOCKED_ALL flag. Both values are written to the same AppPreferences store, so the
 * second pair of asserts runs with both settings in force.
 */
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

    @Test
    public void aLevelOpensWhenReachedAndFreeOrBought() {
        // Reaching 30 with nothing bought is expected to open 25 but not 26.
        AppPreferences.setCounter(context, "UNLOCKED_CONVERSATION_LEVEL", 30);
        assertTrue(AppUtils.isLevelUnlocked(context, 25));
        assertFalse(AppUtils.isLevelUnlocked(context, 26));

        // With the flag set, levels up to the reached 30 open, and 31 stays closed.
        AppPreferences.getPreferences(context).edit().putBoolean("LADDER_UNLOCKED_ALL", true).apply();
        assertTrue(AppUtils.isLevelUnlocked(context, 30));
        assertFalse(AppUtils.isLevelUnlocked(context, 31));
    }
}
