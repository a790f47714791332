package com.torrenia.englishdost4.navigationitems.leaderboard.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.navigationitems.leaderboard.adapters.PersonalScoresAdapter;
import com.torrenia.englishdost4.navigationitems.leaderboard.adapters.ScoreSpacingDecoration;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.LeaderboardScore;

import java.util.List;

/**
 * Leaderboard page of the user's own best sessions, which the host activity loads.
 */
public class PersonalScoresFragment extends Fragment {

    public interface Loader {
        void loadPersonalScores(ScoresCallback callback);
    }

    public interface ScoresCallback {
        void onScores(List<LeaderboardScore> scores);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard_scores, container, false);
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_leaderboard_scores);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new ScoreSpacingDecoration());
        ((Loader) getActivity()).loadPersonalScores(new ScoresCallback() {
            @Override
            public void onScores(List<LeaderboardScore> scores) {
                list.setAdapter(new PersonalScoresAdapter(scores));
            }
        });
        return view;
    }
}
