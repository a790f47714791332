package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.TextNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Weights of the words of a conversation, read from the vocabulary words (VocabWord text and score)
 * of englishdost.db. Keys are the words without punctuation; a word not in the map is worth 1.
 */
public class WordScores {

    public static Map<String, Integer> loadWordScores(Context context, List<String> words) {
        Map<String, Integer> scores = new HashMap<>();
        Set<String> keys = new LinkedHashSet<>();
        for (String word : words) {
            keys.add(TextNormalizer.removePunctuation(word));
        }
        if (keys.isEmpty())
            return scores;

        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        Cursor cursor = null;
        try {
            cursor = SqliteHelperStatic.getInstance(context, "englishdost.db").getReadableDatabase().rawQuery(
                    "select text, score from VocabWord where text in (" + marks + ")",
                    new ArrayList<>(keys).toArray(new String[0]));
            while (cursor != null && cursor.moveToNext()) {
                scores.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return scores;
    }
}
