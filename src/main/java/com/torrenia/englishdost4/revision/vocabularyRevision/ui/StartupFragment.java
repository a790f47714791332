/*
 * Shows the start screen of the revision quiz, and a tap on its start button calls the host's
 * onStartClicked. The host is cast to StartupListener only when the button is tapped, so a host
 * without that interface fails with ClassCastException at that moment, not when the fragment is
 * attached.
 */
package com.torrenia.englishdost4.revision.vocabularyRevision.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class StartupFragment extends BaseFragment implements View.OnClickListener {
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_vocab_revision_startup, container, false);

        Button startBtn = (Button)rootView.findViewById(R.id.btn_start);
        startBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                ((StartupListener)getActivity()).onStartClicked();
                break;
        }
    }

    /**
     * The host activity must implement this interface for the start button to work.
     */
    public interface StartupListener {
        void onStartClicked();
    }
}
