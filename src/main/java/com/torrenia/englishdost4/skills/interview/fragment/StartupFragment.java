/*
 * Inflates the entry layout and wires its button to the host activity. It reads no data and takes
 * no arguments. The host must implement StartupListener, which onAttach checks by casting the
 * context, so a wrong host fails when the fragment attaches rather than when the button is tapped.
 */
package com.torrenia.englishdost4.skills.interview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

/**
 * Entry screen for this skill. A click on start is passed to the host through onStartupStartClicked.
 */
public class StartupFragment extends BaseFragment implements  View.OnClickListener {
    View rootView;
    Button btnStart;
    private StartupListener communicator;

    public interface StartupListener {
        void onStartupStartClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_prep_startup, container, false);
        btnStart = (Button) rootView.findViewById(R.id.btn_start);
        // The fragment itself is the click listener, so the tap arrives in onClick below.
        btnStart.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host activity without StartupListener makes this cast throw, and the rethrown
            // exception carries the context's text.
            communicator = (StartupListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View view) {
        // The id check means only the start button reaches the host callback.
        if (view.getId() == R.id.btn_start) {
            communicator.onStartupStartClicked();
        }
    }

}
