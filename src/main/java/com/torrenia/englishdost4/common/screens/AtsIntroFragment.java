/*
 * Shows three buttons and passes each tap on to the host activity through Callbacks. onAttach
 * casts the context, so the host must implement Callbacks or attaching throws ClassCastException.
 * onCreateView registers this fragment as the listener of all three buttons, and onClick maps the
 * view id to one callback.
 */
package com.torrenia.englishdost4.common.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;

/**
 * First screen of the level purchase: go back to the ladder, or buy ten more levels or all of
 * them. The host gets the choice.
 */
public class AtsIntroFragment extends Fragment implements View.OnClickListener {

    public interface Callbacks {
        void onLadderSelected();

        void onTenLevelsSelected();

        void onAllLevelsSelected();
    }

    private Callbacks callbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (Callbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ats_intro, container, false);
        view.findViewById(R.id.btn_ats_ladder).setOnClickListener(this);
        view.findViewById(R.id.btn_ats_ten_levels).setOnClickListener(this);
        view.findViewById(R.id.btn_ats_all_levels).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ats_ten_levels) {
            callbacks.onTenLevelsSelected();
        } else if (id == R.id.btn_ats_all_levels) {
            callbacks.onAllLevelsSelected();
        } else {
            callbacks.onLadderSelected();
        }
    }
}
