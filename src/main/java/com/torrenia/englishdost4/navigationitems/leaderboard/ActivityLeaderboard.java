/*
 * Shows the leaderboard screen: a hero image, this session's points, the stored total points, an
 * editable user name and a two-page pager of top scores. ScorePresenter fills the screen through
 * the LeaderboardView methods that this activity implements. The pager's fragments call back into
 * loadPersonalScores and loadGlobalScores for their data. Personal scores come from the local
 * SQLite table on a background pool. Global scores come from a single Firebase read that runs only
 * when the user is logged in. Tapping the name opens NameDialog, and a saved name is written to
 * preferences, the screen and, when logged in, Firebase.
 */
package com.torrenia.englishdost4.navigationitems.leaderboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.navigationitems.leaderboard.adapters.LeaderboardPagerAdapter;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.LeaderboardScore;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.SessionScoreModel;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.GlobalScoresFragment;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.NameDialog;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.PersonalScoresFragment;
import com.torrenia.englishdost4.navigationitems.leaderboard.utils.ScoreDatabase;
import com.torrenia.englishdost4.navigationitems.leaderboard.utils.SessionScoreUtils;
import com.torrenia.englishdost4.navigationitems.leaderboard.view.LeaderboardView;
import com.torrenia.englishdostlib.task.BackgroundTask;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActivityLeaderboard extends ActivityBase
        implements View.OnClickListener, GlobalScoresFragment.Loader, PersonalScoresFragment.Loader,
        NameDialog.Listener, LeaderboardView {

    ImageView heroView;
    TextView nameView, sessionPointsView, totalPointsView;
    ViewPager topScoresPager;
    /**
     * Created in onCreate after every view has been looked up, because bind immediately calls back
     * into the setters that use those views.
     */
    ScorePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        sessionPointsView = (TextView) findViewById(R.id.tv_leaderboard_sessionPoints);
        topScoresPager = (ViewPager) findViewById(R.id.vp_leaderboard_topScores);
        topScoresPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.leaderboard_pager_margin));
        heroView = (ImageView) findViewById(R.id.iv_leaderboard_hero);
        totalPointsView = (TextView) findViewById(R.id.tv_leaderboard_total_points);
        nameView = (TextView) findViewById(R.id.tv_leaderboard_name);
        setupNameView();
        presenter = new ScorePresenter(AppPreferences.getPreferences(this), this);
        // bind must come after setupNameView and the findViewById calls, because it sets the hero
        // image and the point texts and builds the pager adapter straight away.
        presenter.bind(this);
    }

    private void setupNameView() {
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.leaderboard_edit_name_change, 0);
        nameView.setText(AppPreferences.getUsername(this));
        nameView.setOnClickListener(this);
    }

    @Override
    public void setHeroImage(int resource) {
        heroView.setImageResource(resource);
    }

    @Override
    public void setupPager() {
        LeaderboardPagerAdapter adapter = new LeaderboardPagerAdapter(getSupportFragmentManager(), this);
        topScoresPager.setAdapter(adapter);
    }

    @Override
    public void setSessionPoints(String sessionPoints) {
        // The session score arrives already turned into text, so a score of 12 is shown as "12pts"
        // with no space.
        sessionPointsView.setText(sessionPoints + "pts");
    }

    @Override
    public void setTotalPoints(long totalPoints) {
        totalPointsView.setText(totalPoints + "pts");
    }

    @Override
    public void onClick(View v) {
        // Every click registered on this listener opens the name dialog, and only nameView
        // registers it, in setupNameView.
        new NameDialog().show(getSupportFragmentManager(), null);
    }

    @Override
    public void onNameSaved(String name) {
        AppPreferences.setUsername(name, this);
        nameView.setText(name);
        presenter.saveName(name);
    }

    @Override
    public String getName() {
        // Reads the name back from the label, so it reflects the last value set by setupNameView
        // or onNameSaved.
        return nameView.getText().toString();
    }

    @Override
    public void loadGlobalScores(final GlobalScoresFragment.ScoresCallback callback) {
        if (AppUtils.isLoggedIn(this)) {
            // Ordering by the "score" child and keeping the last 3 returns the three highest
            // session scores.
            AppUtils.getSessionScoresRef(this).orderByChild("score")
                    .limitToLast(3)
                    .addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                            // The results come back as a map keyed by user id. The id is copied
                            // into each model because GlobalScoresAdapter compares it against the
                            // current user's id.
                            HashMap<String, SessionScoreModel> map = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, SessionScoreModel>>() {
                            });
                            // If the map is null or empty, the callback is skipped and the
                            // fragment receives nothing.
                            if (map != null && map.keySet().size() != 0) {
                                List<SessionScoreModel> scores = new ArrayList<SessionScoreModel>();
                                for (String id : map.keySet()) {
                                    SessionScoreModel scoreModel = map.get(id);
                                    scoreModel.setUserId(id);
                                    scores.add(scoreModel);
                                }
                                // The map does not preserve the query order, so the list is sorted
                                // by SessionScoreModel's natural order and then reversed, putting
                                // the first position at the opposite end of that order.
                                Collections.sort(scores);
                                Collections.reverse(scores);
                                callback.onScores(scores);
                            }
                        }

                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        }
                    });
        }
    }

    @Override
    public void loadPersonalScores(final PersonalScoresFragment.ScoresCallback callback) {
        new BackgroundTask().executeOnExecutor(
                io.fabric.sdk.android.services.concurrency.AsyncTask.THREAD_POOL_EXECUTOR,
                new BackgroundTask.Job<List<LeaderboardScore>>() {

                    @Override
                    public List<LeaderboardScore> compute() {
                        return queryScores();
                    }

                    public List<LeaderboardScore> queryScores() {
                        return ScoreDatabase.getInstance()
                                .queryTopScores(3, ActivityLeaderboard.this);
                    }

                    @Override
                    public void onResult(List<LeaderboardScore> result) {
                        deliver(result);
                    }

                    public void deliver(List<LeaderboardScore> scores) {
                        callback.onScores(scores);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Sets completionState to -1 after the default back handling has run.
        super.onBackPressed();
        completionState = -1;
    }


    /**
     * Fills the leaderboard view with the hero image and the points, and saves the user's name.
     */
    public static class ScorePresenter {

        /**
         * Read in bind for the stored total under the key "POINTS", which defaults to 0.
         */
        private final SharedPreferences preferences;
        private final Context context;
        private LeaderboardView boundView;

        public ScorePresenter(SharedPreferences preferences, Context context) {
            this.preferences = preferences;
            this.context = context;
        }

        /**
         * Does nothing when the user is logged out. Otherwise it overwrites the "name" child of
         * the user's session-score node.
         */
        public void saveName(String name) {
            if (AppUtils.isLoggedIn(context)) {
                DatabaseReference userScoresRef = AppUtils.getUserSessionScoresRef(context);
                userScoresRef.child("name").setValue(name);
            }
        }

        /**
         * Keeps the view, then pushes the hero image, the current session score, the pager adapter
         * and the total points to it in that order.
         */
        public void bind(LeaderboardView view) {
            boundView = view;
            view.setHeroImage(heroImageRes());
            view.setSessionPoints(String.valueOf(SessionScoreUtils.getSessionScore()));
            view.setupPager();
            view.setTotalPoints(preferences.getLong("POINTS", 0));
        }

        /**
         * Uses the high-score hero when the current session score has reached the best locally
         * stored score, as checked by SessionScoreUtils.qualifiesForTop.
         */
        public int heroImageRes() {
            if (SessionScoreUtils.qualifiesForTop(context)) {
                return R.drawable.leaderboard_hero_high_score;
            }
            return R.drawable.leaderboard_hero;
        }
    }
}
