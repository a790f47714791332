/*
 * Tracks the points of the current app session in static state and keeps them in step with the
 * local score table and Firebase. Each addScore call adds the points to the running total, then
 * saves or updates this session's local row. It then pushes the local top three to the user's
 * "TopScores" node and finally starts a single Firebase read. SessionScoreListener compares that
 * read with the session total, keeping the best score for the current day, and writes the result
 * back.
 */
package com.torrenia.englishdost4.navigationitems.leaderboard.utils;

import android.content.Context;

import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.TimeUtils;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.LeaderboardScore;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.SessionScoreModel;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SessionScoreUtils {

    /**
     * The running total for this process. Every call to addScore adds to it.
     */
    private static int sessionScore = 0;
    /**
     * The local row id for this session's score, where -1 means no row has been stored yet.
     */
    private static long sessionRowId = -1;

    /**
     * Returns false when the table is empty, because topScoreValue returns -1. Ties qualify, so a
     * session total of 40 against a best stored score of 40 returns true.
     */
    public static boolean qualifiesForTop(Context context) {
        int value = ScoreDatabase.getInstance().topScoreValue(context);
        AnalyticsLogger.logDebug("SessionScoreUtils", value + "");
        return value != -1 && sessionScore >= value;
    }

    /**
     * The session is saved before syncing so that the top-three list pushed to Firebase already
     * includes the new total.
     */
    public static void addScore(int points, Context context) {
        SessionScoreUtils.sessionScore += points;
        saveSession(context);
        syncTopScores(context);
        listenSessionScore(context);
    }

    private static void saveSession(Context context) {
        // If saveScore declines the score and returns -1, the row id stays -1, and the next call
        // tries saveScore again with the larger total.
        if (sessionRowId == -1) {
            sessionRowId = ScoreDatabase.getInstance()
                    .saveScore(sessionScore, AppUtils.formatMonthDay(new Date()), context);
        } else {
            ScoreDatabase.getInstance()
                    .updateScore(sessionScore, AppUtils.formatMonthDay(new Date()), sessionRowId, context);
        }
    }

    /**
     * The local query runs even when logged out, but the list is written to Firebase only for a
     * logged-in user.
     */
    private static void syncTopScores(Context context) {
        List<LeaderboardScore> topScores = ScoreDatabase.getInstance()
                .queryTopScores(3, context);
        if (AppUtils.isLoggedIn(context)) {
            DatabaseReference userScoresRef = AppUtils.getUserSessionScoresRef(context);
            userScoresRef
                    .child("TopScores")
                    .setValue(topScores);
        }
    }

    private static void listenSessionScore(Context context) {
        if (AppUtils.isLoggedIn(context)) {
            DatabaseReference scoreRef = AppUtils.getUserSessionScoresRef(context);
            // A weak reference is passed so the pending listener does not hold the Context.
            scoreRef
                    .addListenerForSingleValueEvent(new SessionScoreListener(scoreRef, new WeakReference<>(context)));
        }
    }

    /**
     * Both times are read as calendars in the default time zone. They match only when the year and
     * the day of year are equal.
     */
    private static boolean isSameDay(long time, long time2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static void setSessionRowId(long sessionRowId) {
        SessionScoreUtils.sessionRowId = sessionRowId;
    }

    public static int getSessionScore() {
        return sessionScore;
    }

    public static class SessionScoreListener implements ValueEventListener {

        private final DatabaseReference scoreRef;
        private final WeakReference<Context> contextRef;

        public SessionScoreListener(DatabaseReference scoreRef, WeakReference<Context> context) {
            this.scoreRef = scoreRef;
            this.contextRef = context;
        }

        @Override
        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
            // With an existing remote record from an earlier day, the session total replaces it
            // even if it is lower. On the same day, the record is replaced only by a higher total.
            SessionScoreModel scoreModel = dataSnapshot.getValue(SessionScoreModel.class);
            if (scoreModel != null) {
                long lastUpdated = scoreModel.getTimestamp();
                long current = TimeUtils.getInstance().currentTime();
                if (!isSameDay(lastUpdated, current)) {
                    scoreModel.setTimestamp(current);
                    scoreModel.setScore(sessionScore);
                } else {
                    if (scoreModel.getScore() < sessionScore) {
                        scoreModel.setTimestamp(current);
                        scoreModel.setScore(sessionScore);
                    }
                }
            } else {
                // For a new record, nothing is written if the Context has already been collected.
                if (contextRef.get() == null) {
                    return;
                }
                scoreModel = new SessionScoreModel();
                try {
                    // A new record starts from the best local score, which is -1 if the table is
                    // empty. A failed lookup is logged and the score is left unset.
                    scoreModel.setScore(ScoreDatabase.getInstance().topScoreValue(contextRef.get()));
                } catch (Exception e) {
                    logSyncError(e);
                }
                scoreModel.setTimestamp(TimeUtils.getInstance().currentTime());
            }
            AnalyticsLogger.logDebug("SessionScoreUtils", "onDataChange: " + scoreModel);
            try {
                // A failed name lookup is logged instead of thrown, so the model is still written.
                scoreModel.setName(AppPreferences.getFirebaseUsername(contextRef.get()));
            } catch (Exception e) {
                logSyncError(e);
            }
            // Writes the whole model back over the user's session-score node.
            scoreRef.setValue(scoreModel);
        }

        private void logSyncError(Exception e) {
            AnalyticsLogger.logError("SessionScoreUtils", "Session score sync crashed", e);
        }

        @Override
        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
        }
    }
}
