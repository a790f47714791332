package com.torrenia.englishdost4.common.unlock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;

/**
 * Shown when learning ends with the exercise level that the next conversation asks for reached.
 */
public class LevelReachedFragment extends Fragment implements View.OnClickListener {

    public interface Listener {
        void onDashboardRequested();

        void onNextRequested();
    }

    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_level_reached, container, false);
        view.findViewById(R.id.btn_level_reached_next).setOnClickListener(this);
        view.findViewById(R.id.btn_level_reached_dashboard).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_level_reached_dashboard) {
            listener.onDashboardRequested();
        } else {
            listener.onNextRequested();
        }
    }
}
