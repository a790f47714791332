package com.torrenia.englishdost4.navigationitems.leaderboard.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.navigationitems.leaderboard.adapters.GlobalScoresAdapter;
import com.torrenia.englishdost4.navigationitems.leaderboard.adapters.ScoreSpacingDecoration;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.SessionScoreModel;

import java.util.List;

/**
 * Leaderboard page of the best session scores of all users, which the host activity loads.
 */
public class GlobalScoresFragment extends Fragment {

    public interface Loader {
        void loadGlobalScores(ScoresCallback callback);
    }

    public interface ScoresCallback {
        void onScores(List<SessionScoreModel> scores);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard_scores, container, false);
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_leaderboard_scores);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new ScoreSpacingDecoration());
        ((Loader) getActivity()).loadGlobalScores(new ScoresCallback() {
            @Override
            public void onScores(List<SessionScoreModel> scores) {
                list.setAdapter(new GlobalScoresAdapter(scores));
            }
        });
        return view;
    }
}
