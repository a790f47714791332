/*
 * Result of a finished card round, passed to the host: points earned, correct answers, question
 * count, and whether the round failed.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

public class GrammarCardsEndedEvent {
    public int totalPoints;
    public int totalCorrect;
    public int totalQues;
    public boolean failed=false;

    /**
     * Leaves failed at its default of false.
     */
    public GrammarCardsEndedEvent(int totalPoints, int totalCorrect, int totaQues) {
        this.totalPoints = totalPoints;
        this.totalCorrect = totalCorrect;
        this.totalQues = totaQues;
    }

    /**
     * Used where the caller decides pass or fail, as StreakCardsFragment.finishRound does.
     */
    public GrammarCardsEndedEvent(int totalPoints, int totalCorrect, int totaQues,boolean failure) {
        this.totalPoints = totalPoints;
        this.totalCorrect = totalCorrect;
        this.totalQues = totaQues;
        this.failed = failure;

    }

    /**
     * Log-friendly dump of all four fields.
     */
    @Override
    public String toString() {
        return "EventGrammarCardsEnded{" +
                "totalPoints=" + totalPoints +
                ", totalCorrect=" + totalCorrect +
                ", totalQues=" + totalQues +
                ", failed="+failed+
                '}';
    }
}
