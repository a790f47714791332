/*
 * Feeds a list of ExerciseName items to a ListView. A new row is inflated from the given layout
 * only when no recycled view is offered. Each row's name, percentage text and progress bar are
 * then filled from the item at that position.
 */
package com.torrenia.englishdost4.navigationitems.overallProgress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.ExerciseName;

import java.util.List;

public class ExerciseProgressAdapter extends BaseAdapter {

    private List<ExerciseName> exercises;
    private LayoutInflater inflater;
    private final int layoutId;

    public ExerciseProgressAdapter(List<ExerciseName> exercises, Context context, int
            layoutId) {
        this.exercises = exercises;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each exercise's own id, not from its position.
        return exercises.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }

        TextView tvHeading = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id
                .progress_bar);
        tvHeading.setText(exercises.get(position).name);
        tvProgress.setText(exercises.get(position).progress + "%");
        // Setting 1 before the real value means the final call changes the bar's progress whenever
        // the target is not 1. A reused row that already held the target value is therefore still
        // updated.
        progressBar.setProgress(1);
        progressBar.refreshDrawableState();
        progressBar.setProgress(exercises.get(position).progress);

        return convertView;
    }
}
