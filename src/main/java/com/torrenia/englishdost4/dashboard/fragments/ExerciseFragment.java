/*
 * Shows the exercises of one dashboard tab in a two-column grid. The host activity must implement
 * ExerciseListener, which onAttach stores; that listener supplies the exercise lists and receives
 * the id of a tapped exercise. onCreateView creates the shared exercises list and passes it to the
 * adapter. onActivityCreated then fills that same list according to the "TAB" argument, so the
 * grid and the click handler read what the load methods write. The order onAttach, onCreateView,
 * onActivityCreated is needed because loading uses both the listener and the list.
 */
package com.torrenia.englishdost4.dashboard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.adapter.dashboard.DashboardAdapter;
import com.torrenia.englishdost4.common.db.ExerciseName;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdostlib.util.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Shows the dashboard exercises of one tab; the exercise list is requested from the
 * activity and rendered with an adapter.
 *
 */

public class ExerciseFragment extends BaseFragment{

    private List<ExerciseName> exercises;
    private ExerciseListener listener;
    private GridLayoutManager layoutManager;

    /**
     * The tab number is stored under "TAB" and read back by loadExercises: 1 loads the first tab,
     * 2 loads the second, and any other value leaves the grid empty.
     */
    public static ExerciseFragment newInstance(int tab) {
        ExerciseFragment fragment = new ExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // The list is created once per view and is only cleared and refilled in place, never
        // replaced. The object handed to the adapter and indexed by the click handler therefore
        // stays the same one.
        exercises = new ArrayList<>();
        layoutManager = new GridLayoutManager(getContext(), 2);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        DashboardAdapter adapter = new DashboardAdapter(getContext(), exercises);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new RecyclerItemTouchListener
                .OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes into the same list the grid was built from. The listener
                // receives the exercise's id rather than its position.
                listener.onExerciseSelected(exercises.get(position).id);
            }
        }));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (canContinue()) {
            loadExercises();
        }
    }

    public void loadExercises() {
        // A missing "TAB" key falls back to 1. For example, newInstance(2) reaches loadSecondTab,
        // while newInstance(3) matches no case and leaves the list as it is.
        switch (getArguments().getInt("TAB", 1)) {
            case 1:
                loadFirstTab();
                break;
            case 2:
                loadSecondTab();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host context does not implement ExerciseListener, the failed cast is rethrown
            // as a ClassCastException whose message names the context, so the fragment fails as
            // soon as it is attached.
            listener = (ExerciseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator" +
                    " interface");
        }

    }

    public void loadFirstTab() {
        // Clearing first keeps repeated loads from adding the same exercises twice.
        exercises.clear();
        exercises.addAll(listener.getFirstTabExercises());
    }

    public void loadSecondTab() {
        exercises.clear();
        exercises.addAll(listener.getSecondTabExercises());
    }

    /**
     * The host activity implements this to supply each tab's exercises and to react to a
     * selection.
     */
    public interface ExerciseListener {
        void onExerciseSelected(int exerciseId);

        List<ExerciseName> getFirstTabExercises();

        List<ExerciseName> getSecondTabExercises();
    }
}
