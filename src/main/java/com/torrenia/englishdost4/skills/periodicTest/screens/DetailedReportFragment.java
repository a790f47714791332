/*
 * Shows a bottom sheet that lists exercise progress from the host. The host activity supplies the
 * exercises through ExerciseProvider. The fragment captures that provider in onAttach and reads it
 * when its view is built.
 */
package com.torrenia.englishdost4.skills.periodicTest.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.ExerciseName;
import com.torrenia.englishdost4.navigationitems.overallProgress.ExerciseProgressAdapter;

import java.util.List;

public class DetailedReportFragment extends BottomSheetDialogFragment {

    /**
     * Must be implemented by the host activity, because onAttach casts the context to it.
     */
    public interface ExerciseProvider {
        List<ExerciseName> getExercises();
    }
    ListView reportList;
    ExerciseProvider exerciseProvider;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_detailed_report, container, false);
        reportList =(ListView) view.findViewById(R.id.lv_periodic_test_progress);
        setupAdapter();
        return view;
    }

    private void setupAdapter() {
        // Relies on onAttach having already stored the provider, which the fragment lifecycle runs
        // before onCreateView.
        reportList.setAdapter(new ExerciseProgressAdapter(exerciseProvider.getExercises(),getContext(),R.layout.item_progress_periodic_test));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ExerciseProvider.
        exerciseProvider =(ExerciseProvider) context;
    }
}
