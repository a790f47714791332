/*
 * Binds a list of global session scores to RecyclerView rows. Each row shows a rank, a name and a
 * score, and the current user's row is marked "(you)". Because getItemViewType returns the
 * position, the int passed to onCreateViewHolder is the row index. Row 0 therefore gets the
 * top-score layout and every other row gets the standard layout.
 */
package com.torrenia.englishdost4.navigationitems.leaderboard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.navigationitems.leaderboard.firebase.SessionScoreModel;

import java.util.List;

public class GlobalScoresAdapter extends RecyclerView.Adapter<GlobalScoresAdapter.GlobalViewHolder> {

    private final List<SessionScoreModel> scores;

    public GlobalScoresAdapter(List<SessionScoreModel> scores) {
        this.scores = scores;
    }

    @Override
    public GlobalViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The position parameter here is really the view type, and it equals the row index because
        // getItemViewType returns the position.
        return inflateRow(parent, position);
    }

    public GlobalViewHolder inflateRow(ViewGroup parent, int position) {
        int resId = position == 0 ? R.layout.item_leaderboard_top_global : R.layout.item_leaderboard_global;
        return new GlobalViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(resId, parent, false));
    }

    @Override
    public void onBindViewHolder(GlobalViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(GlobalViewHolder holder, int position) {
        holder.rankView.setBackgroundResource(R.drawable.leadearboardpager_rank);
        // Ranks are 1-based, so the first score in the list is shown as 1.
        holder.rankView.setText(String.valueOf(position + 1));
        holder.nameView.setText(scores.get(position).getName() + suffixFor(position, holder.scoreView.getContext()));
        holder.scoreView.setText(String.valueOf(scores.get(position).getScore()));
    }

    private String suffixFor(int position, Context context) {
        return isCurrentUser(position, context) ? "(you)" : "";
    }

    private boolean isCurrentUser(int position, Context context) {
        // Compares the stored user id with the one in preferences. Each model's user id must be
        // set beforehand, as loadGlobalScores does, or this call fails on a null id.
        return scores.get(position).getUserId().equals(AppPreferences.getUserId(context));
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per row stops rows from reusing each other's holders, so only row 0 ever
        // uses the top layout.
        return position;
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    public class GlobalViewHolder extends RecyclerView.ViewHolder {

        TextView rankView;
        TextView nameView;
        TextView scoreView;

        public GlobalViewHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.tv_leaderboard_rank);
            nameView = (TextView) itemView.findViewById(R.id.tv_leaderboard_name);
            scoreView = (TextView) itemView.findViewById(R.id.tv_leaderboard_score);
        }
    }

}
