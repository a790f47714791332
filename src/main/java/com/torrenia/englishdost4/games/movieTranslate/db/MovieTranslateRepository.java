/*
 * Loads movie translate questions one at a time from the MovieTranslate table of the database that
 * LanguageUtils names, walking through the rows by ID. A counter kept by QueryCounter picks the
 * ID, and each successful load advances it. When no row has that ID, the counter is reset and the
 * load is retried, so the questions repeat in a cycle. The cursor of each attempt is closed in its
 * own finally block.
 */
package com.torrenia.englishdost4.games.movieTranslate.db;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.LanguageUtils;
import com.torrenia.englishdost4.common.utils.QueryCounter;

public class MovieTranslateRepository {

    public static MovieTranslateQuestion loadQuestion(Context context) {
        Cursor c = null;
        try {
            c = SqliteHelperStatic.getInstance(
                    context,
                    LanguageUtils.getDatabaseName(context))
                    .getReadableDatabase()
                    .query("MovieTranslate", MovieTranslateRepository.Columns.columns, "ID=?",
                            new String[]{String.valueOf(QueryCounter.getQueryCount(context))}, null, null, null);

            // No question with this ID: start again from the beginning
            if(c == null || c.getCount() == 0){
                QueryCounter.resetQueryCount(context);
                return loadQuestion(context);
            }

            // The counter is advanced only after a row was found, so the next call asks for the
            // following ID.
            QueryCounter.incrementQueryCount(context);
            return fromCursor(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static MovieTranslateQuestion fromCursor(Cursor c) {
        if(!c.moveToFirst()){
            AnalyticsLogger.logMessage("MovieTranslate", "getMovieTranslateQuestion: ");
        }

        // Columns are read by position in Columns.columns. Translation, Option2 and Option3 become
        // the options, and the HindiScript column, not Translation, becomes the question's
        // translation.
        String name = c.getString(0);
        String[] options = {
                c.getString(1),
                c.getString(2),
                c.getString(3)
        };

        String translation = c.getString(4);
        int score = c.getInt(5);

        return new MovieTranslateQuestion(name, translation, options, score);
    }


    public static class Columns {
        public static final String[] columns = {
                "Name",
                "Translation",
                "Option2",
                "Option3",
                "HindiScript",
                "Score"
        };
    }
}
