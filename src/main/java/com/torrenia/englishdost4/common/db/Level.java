/*
 * Holds a level's id and title, copied from the first two cursor columns; one copyConcise overload
 * also sets the exercise type, while the other leaves it unchanged.
 */
package com.torrenia.englishdost4.common.db;

import android.database.Cursor;

public class Level {
    public int id;
    public String title;
    public int exerciseType;

    public static void copyConcise(Cursor cursor, Level level) {
        level.id = cursor.getInt(0);
        level.title = cursor.getString(1);

    }

    public static void copyConcise(Cursor cursor, Level level, int exerciseType) {
        level.id = cursor.getInt(0);
        level.title = cursor.getString(1);
        level.exerciseType = exerciseType;
    }
}
