/*
 * Holds one named progress count against a total. The no-argument constructor leaves the name null
 * and both counts zero, and toString prints all three fields.
 */
package com.torrenia.englishdostlib.dto;

public class ExerciseProgress {
    public String name;
    public int progress;
    public int total;

    public ExerciseProgress() {
    }

    public ExerciseProgress(String name, int progress, int total) {
        this.name = name;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public String toString() {
        return "ExerciseProgress{" +
                "name='" + name + '\'' +
                ", progress=" + progress +
                ", total=" + total +
                '}';
    }
}
