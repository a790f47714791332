/*
 * Robolectric calls onSetupApplicationState while it prepares each test's application, before the
 * app starts. The method reaches three private static fields of app classes by reflection and
 * resets them.
 */
package com.torrenia.englishdost4;

import com.torrenia.englishdost4.common.db.SqliteHelperDynamic;
import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdostlib.ui.BaseActivity;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test is a fresh install: the database helpers, kept for the life of a process, are dropped
 * before the app starts, so they open the databases in this test's own data folder, and no screen
 * of an earlier test counts as shown.
 */
public class FreshInstall implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // The cached helpers sit in a static map, and clearing the map drops them all.
            Field helpers = SqliteHelperStatic.class.getDeclaredField("sInstances");
            helpers.setAccessible(true);
            ((Map<?, ?>) helpers.get(null)).clear();
            Field results = SqliteHelperDynamic.class.getDeclaredField("instance");
            results.setAccessible(true);
            results.set(null, null);
            Field shown = BaseActivity.class.getDeclaredField("activeSessions");
            shown.setAccessible(true);
            // Reset to zero, the count of active sessions starts as it would on a fresh install.
            shown.set(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing field stops setup at once instead of letting tests share state.
            throw new IllegalStateException(e);
        }
    }
}
