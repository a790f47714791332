/*
 * Holds one More Options row: its displayed title, a drawable resource id that is read only for
 * option rows (type 16), and its view type.
 */
package com.torrenia.englishdost4.switchExercise.model;

public class ExerciseOption {
    public String title;
    public int iconResId;
    public int type;

    public ExerciseOption(String title, int iconResId, int type) {
        this.title = title;
        this.iconResId = iconResId;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
