/*
 * Caches Typeface objects by file name, loading them from the app's "fonts/" asset folder. Once a
 * file has loaded, later calls return the cached object instead of reading assets again.
 */
package com.torrenia.englishdostlib.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    /**
     * Entries are never removed, so every loaded font stays in memory for the life of the process.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String fileName, Context context) {
        Typeface typeface = typefaceCache.get(fileName);

        if (typeface  == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load returns null and caches nothing, so the next call tries again.
                return null;
            }

            typefaceCache.put(fileName, typeface);

        }

        return typeface;

    }
}
