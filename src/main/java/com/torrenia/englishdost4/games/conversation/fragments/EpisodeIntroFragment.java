/*
 * Builds an intro screen that shows a title, passed in through the fragment arguments, as the text
 * of its continue button. A click on that button hands control back to the host activity through
 * EpisodeIntroListener. onCreateView reads the arguments, so the fragment needs them set, as
 * newInstance does.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

/**
 * Intro screen whose single button shows the episode title and reports onIntroFinished when pressed.
 */
public class EpisodeIntroFragment extends BaseFragment implements View.OnClickListener {

    public static EpisodeIntroFragment newInstance(String title) {
        EpisodeIntroFragment fragment = new EpisodeIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        Button button = view.findViewById(R.id.continueButton);
        button.setText(getArguments().getString("TITLE", "I am"));
        button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the continue button is handled, and clicks from any other view do nothing.
        switch (view.getId()) {
            // The object from getActivity() must implement EpisodeIntroListener, or this cast throws
            // ClassCastException.
            case R.id.continueButton:
                ((EpisodeIntroListener) getActivity()).onIntroFinished();
        }
    }

    public interface EpisodeIntroListener {
        void onIntroFinished();
    }
}
