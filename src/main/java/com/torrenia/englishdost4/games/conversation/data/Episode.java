/*
 * Looks up one row of the Episode table in the per-character database by id and returns it as an
 * id/name object, or null when no row matches. The nested class holds the table name, columns and
 * projection that readRow's indexes follow.
 */
package com.torrenia.englishdost4.games.conversation.data;

import android.content.Context;
import android.database.Cursor;

import com.torrenia.englishdost4.common.db.SqliteHelperStatic;
import com.torrenia.englishdost4.common.utils.CharacterData;

public class Episode {

    public int id;
    public String name;

    /**
     * The ladder screen calls this from its background load; a null result hides the episode name
     * and number there.
     */
    public static Episode findById(Context context, int id) {
        Cursor cursor = null;
        Episode episode = new Episode();
        try {
            cursor = SqliteHelperStatic.getInstance(context, CharacterData.getDbName(context)).getReadableDatabase().query(
                    Episode.EpisodeTable.TABLE_NAME,
                    Episode.EpisodeTable.projection,
                    Episode.EpisodeTable.COL_ID + "=?",
                    new String[]{String.valueOf(id)},
                    null, null, null
            );
            if (cursor == null)
                return null;
            if (! cursor.moveToFirst())
                return null;
            readRow(cursor, episode);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return episode;
    }

    /**
     * Indexes 0 and 1 follow EpisodeTable.projection: id, name.
     */
    private static void readRow(Cursor cursor, Episode episode) {
        episode.id = cursor.getInt(0);
        episode.name = cursor.getString(1);
    }

    /**
     * Unlike the other table holders in this package, it does not extend BaseTable.
     */
    public static abstract class EpisodeTable {
        public static final String TABLE_NAME = "Episode";

        public static final String COL_ID = "id";
        public static final String COL_NAME = "name";

        public static final String[] projection = { COL_ID, COL_NAME };
    }
}
