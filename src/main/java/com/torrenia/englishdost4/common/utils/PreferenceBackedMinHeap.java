/*
 * Keeps a bounded map from integer keys to priorities, saved in preferences as comma-joined
 * "key:priority" pairs. Whenever the map grows past capacity it drops the entry with the largest
 * value. The constructor loads the saved pairs, and each put inserts or replaces one entry,
 * evicts, then saves the whole map.
 */
package com.torrenia.englishdost4.common.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// the lower the priority value, the higher the priority
// 0 is the highest priority
public class PreferenceBackedMinHeap {

    Map<Integer, Integer> priorities = new HashMap<>();
    int capacity;
    String prefKey;
    Context context;

    public PreferenceBackedMinHeap(Context context, int capacity, String prefKey) {
        this.capacity = capacity;
        this.prefKey = prefKey;
        this.context = context;
        loadFromPreferences();
        AnalyticsLogger.logDebug("PreferenceBackedMinHeap", "heap: " + priorities);
    }

    private void loadFromPreferences() {
        String data = AppPreferences.getPreferences(context).getString(prefKey, "");
        if (!data.equals("")) {
            for (String s : data.split(",")) {
                if (!s.equals("")) {
                    String[] tokens = s.split(":");
                    // Each non-empty segment must be two integers joined by a colon, or parsing
                    // throws. Loading evicts without saving, so entries beyond a smaller capacity
                    // are dropped only in memory until the next put.
                    putEntry(Integer.valueOf(tokens[0]), Integer.valueOf(tokens[1]), false);
                }
            }
        }
    }

    private void saveToPreferences() {
        StringBuilder s = new StringBuilder();
        for (Integer i : priorities.keySet()) {
            s.append(i);
            s.append(":");
            s.append(priorities.get(i));
            s.append(",");
        }
        if (s.length() > 0) {
            s.deleteCharAt(s.length() - 1);
        }
        AppPreferences.getPreferences(context).edit().putString(prefKey, s.toString()).apply();
    }

    private synchronized void putEntry(Integer key, Integer priority, boolean saveToPreferences) {
        priorities.put(key, priority);

        // For example, with capacity 2 and {1:0, 2:5}, put(3, 3) makes three entries, and key 2
        // holds the largest value 5 and is removed, leaving {1:0, 3:3}. Among equal largest
        // values, the first one met in HashMap order is dropped.
        while (priorities.size() > capacity) {

            // find the entry with the maximum priority value (lowest priority)
            // and remove it
            int maxKey = -1;
            int maxPriority = -1;
            for (Integer i : priorities.keySet()) {
                if (priorities.get(i) > maxPriority) {
                    maxKey = i;
                    maxPriority = priorities.get(i);
                }
            }
            // maxKey stays -1 when no value exceeds -1, such as when every priority is negative,
            // and then an arbitrary key is removed.
            if (maxKey != -1) {
                priorities.remove(maxKey);
            } else {
                priorities.remove(priorities.keySet().iterator().next());
            }
        }
        if (saveToPreferences) {
            saveToPreferences();
        }
    }

    public void put(int key, int priority) {
        putEntry(key, priority, true);
        AnalyticsLogger.logDebug("PreferenceBackedMinHeap", "heap: " + priorities);
    }

    /**
     * Returns the map's live key view, so it changes with later puts.
     */
    public Set<Integer> getKeys() {
        return priorities.keySet();
    }
}
