/*
 * Feeds the dashboard grid one tile per ExerciseName, holding the list as given. Each bind writes
 * the exercise's icon and name, a progress bar and a count of progress against diff, and a status
 * word for the locked and completed states. It also sets one of two fixed background colours
 * depending on currentlyUnlocked.
 */
package com.torrenia.englishdost4.common.adapter.dashboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.ExerciseName;

import java.util.List;

/**
 * Grid tiles of the dashboard tabs: icon, name, levels done out of the levels needed, and the
 * lock or completion state.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.TileViewHolder> {

    private final LayoutInflater inflater;
    private final List<ExerciseName> exercises;

    public DashboardAdapter(Context context, List<ExerciseName> exercises) {
        this.inflater = LayoutInflater.from(context);
        this.exercises = exercises;
    }

    @Override
    public TileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileViewHolder(inflater.inflate(R.layout.item_dashboard_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(TileViewHolder holder, int position) {
        ExerciseName exercise = exercises.get(position);
        holder.icon.setImageResource(exercise.iconId);
        holder.name.setText(exercise.name);
        // The max is at least 1 and the progress is capped at diff, while the text shows both raw:
        // progress 12 with diff 10 gives a full bar and "12 / 10", and diff 0 gives a max of 1 and
        // an empty bar.
        holder.progressBar.setMax(Math.max(exercise.diff, 1));
        holder.progressBar.setProgress(Math.min(exercise.progress, exercise.diff));
        holder.level.setText(exercise.progress + " / " + exercise.diff);
        // Any status other than LOCKED or COMPLETED clears the text, so a reused tile never keeps
        // an old word.
        switch (exercise.status) {
            case ExerciseName.LOCKED:
                holder.status.setText("Locked");
                break;
            case ExerciseName.COMPLETED:
                holder.status.setText("Done");
                break;
            default:
                holder.status.setText("");
                break;
        }
        // Set on every bind, like the status, so a recycled tile takes this exercise's colour.
        holder.itemView.setBackgroundColor(exercise.currentlyUnlocked ? 0xFFC8E6C9 : 0xFFECEFF1);
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    static class TileViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ProgressBar progressBar;
        final TextView level;
        final TextView status;

        TileViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_dashboard_exercise_icon);
            name = (TextView) view.findViewById(R.id.tv_dashboard_exercise_name);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_dashboard_exercise);
            level = (TextView) view.findViewById(R.id.tv_dashboard_exercise_level);
            status = (TextView) view.findViewById(R.id.tv_dashboard_exercise_status);
        }
    }
}
