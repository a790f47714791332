package com.torrenia.englishdost4.navigationitems.leaderboard.firebase;

/**
 * One of the user's best session scores, as kept in the local session_scores table.
 */
public class LeaderboardScore {

    private final String score;
    private final String date;
    private final int id;

    public LeaderboardScore(String score, String date, int id) {
        this.score = score;
        this.date = date;
        this.id = id;
    }

    public int getIntScore() {
        return Integer.parseInt(score);
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }
}
