package com.torrenia.englishdost4.navigationitems.leaderboard.firebase;

/**
 * A user's best session score of the day, as kept under users/SessionScores/<uid>. Ordered by
 * score, lowest first.
 */
public class SessionScoreModel implements Comparable<SessionScoreModel> {

    private int score;
    private long timestamp;
    private String name;
    /** The key the record is stored under; it is not stored inside the record. */
    private transient String userId;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int compareTo(SessionScoreModel other) {
        return score < other.score ? -1 : (score == other.score ? 0 : 1);
    }

    @Override
    public String toString() {
        return "SessionScoreModel{score=" + score + ", timestamp=" + timestamp + ", name='" + name + "'}";
    }
}
