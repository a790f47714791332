package com.torrenia.englishdostlib.dto;

import java.util.List;

/**
 * Information relating to an exercise.
 *
 */
public class ExerciseData implements Comparable<ExerciseData> {
    public String name;
    public int totalTime;
    public int totalLevels;
    public int currentLevel;
    public List<Integer> weeklyTime;
    public List<Integer> weeklyLevels;

    @Override
    public String toString() {
        return "ExerciseData{" +
                "name='" + name + '\'' +
                ", totalTime=" + totalTime +
                ", totalLevels=" + totalLevels +
                ", currentLevel=" + currentLevel +
                ", weeklyTime=" + weeklyTime +
                ", weeklyLevels=" + weeklyLevels +
                '}';
    }

    /**
     * Percentage of levels reached, truncated toward zero; e.g. currentLevel 3 of totalLevels 7
     * gives 42. The 1.0 forces floating-point division, so totalLevels of 0 yields 0 for
     * currentLevel 0 and Integer.MAX_VALUE otherwise rather than throwing.
     */
    public static Integer getProgress(ExerciseData exerciseData) {
        return (int) (exerciseData.currentLevel * 1.0 / exerciseData.totalLevels * 100);
    }

    /**
     * Compare time spent on this exercise with provided exercise.
     * Comparison is inverse so that a list
     * that is built by sorting using this compare method will have
     * the exercise with the highest totalTime at the head.
     * @param exerciseData The exercise to be compared with.
     * @return Result of the compare.
     */
    @Override
    public int compareTo(ExerciseData exerciseData) {
        // Negating is safe here because compareTo on Integer returns only -1, 0 or 1.
        return -Integer.valueOf(this.totalTime).compareTo(exerciseData.totalTime);
    }
}
