/*
 * A plain mutable carrier of one progress update, with public fields read directly by
 * ProgressBarFragment.
 */
package com.torrenia.englishdost4.common.events;

/**
 * Progress of an exercise round, handed from the exercise fragments to the progress header.
 */
public class EventGrammarProgress {

    public int points;
    /**
     * Position on the progress bar; counting headers show it as "index/total".
     */
    public int index;
    /**
     * ProgressBarFragment treats 0 as "unknown" and keeps the bar's current maximum.
     */
    public int total;
    /** True when the change comes from an answer just given, so the header animates it. */
    public boolean animate;

    public EventGrammarProgress(int points, int index, int total, boolean animate) {
        this.points = points;
        this.index = index;
        this.total = total;
        this.animate = animate;
    }
}
