package com.torrenia.englishdost4.navigationitems.leaderboard.view;

/**
 * The leaderboard screen as its presenter fills it.
 */
public interface LeaderboardView {

    void setHeroImage(int resource);

    void setupPager();

    void setSessionPoints(String sessionPoints);

    void setTotalPoints(long totalPoints);
}
