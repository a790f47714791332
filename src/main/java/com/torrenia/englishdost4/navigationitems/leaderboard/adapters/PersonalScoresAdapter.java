/*
 * Binds the local top personal scores to RecyclerView rows, showing each score and its date. Like
 * the global adapter, it returns the position as the view type. That lets onCreateViewHolder give
 * row 0 the top-score layout and every other row the standard layout.
 */
package com.torrenia.englishdost4.navigationitems.leaderboard.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.LeaderboardScore;

import java.util.List;

/**
 * This is an adapter class to perform the binding with the list and data/view.
 */

public class PersonalScoresAdapter extends RecyclerView.Adapter<PersonalScoresAdapter.PersonalViewHolder> {

    private final List<LeaderboardScore> scores;

    public PersonalScoresAdapter(List<LeaderboardScore> scores) {
        this.scores = scores;
    }

    @Override
    public PersonalViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Receives the view type, which equals the row index because getItemViewType returns the
        // position.
        return inflateRow(parent, position);
    }

    public PersonalViewHolder inflateRow(ViewGroup parent, int position) {
        int resId = position == 0 ? R.layout.item_leaderboardpager_top_personal : R.layout.item_leaderboard_personal;
        return new PersonalViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false));
    }

    @Override
    public void onBindViewHolder(PersonalViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(PersonalViewHolder holder, int position) {
        // Shows the integer score as text and the stored date string as it is.
        holder.scoreView.setText(String.valueOf(scores.get(position).getIntScore()));
        holder.dateView.setText(scores.get(position).getDate());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    /**
     * This is a subclass containing the view for inflation of the custom cell.
     */
    public class PersonalViewHolder extends RecyclerView.ViewHolder {

        TextView scoreView;
        TextView dateView;

        public PersonalViewHolder(View itemView) {
            super(itemView);
            // The score goes into the layout's tv_leaderboard_name view and the date into
            // tv_leaderboard_score.
            scoreView = (TextView) itemView.findViewById(R.id.tv_leaderboard_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_leaderboard_score);
        }
    }
}
