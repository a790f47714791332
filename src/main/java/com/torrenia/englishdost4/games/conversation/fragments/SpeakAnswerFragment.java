/*
 * Displays one sentence, looked up by id through the host activity, and lets the learner play or
 * stop its audio and then continue. The id travels in the arguments from newInstance. The text is
 * read in onActivityCreated, once the host is attached, through DragDropCallbacks.getSentence.
 * After layout, the view's height is reported to the host. The play button flips the playing flag
 * to choose between onPlayStart and onPlayStop. Continue stops playback, passes the sentence to
 * the host's showSentence and unhooks its own click listener.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

/**
 * Shows the answer sentence with a play/pause toggle and a continue button. The object from getActivity()
 * must implement both SpeakAnswerListener and DragDropFragment.DragDropCallbacks, or the casts
 * below throw ClassCastException.
 */
public class SpeakAnswerFragment extends BaseFragment
        implements View.OnClickListener {

    TextView sentenceText;
    Button playButton;
    Button continueButton;
    /**
     * True while the last play-button press started playback; only play-button clicks change it.
     */
    boolean playing = false;

    public static SpeakAnswerFragment newInstance(int sentenceId) {
        SpeakAnswerFragment fragment = new SpeakAnswerFragment();
        Bundle args = new Bundle();
        args.putInt("SENTENCE_ID", sentenceId);
        fragment.setArguments(args);
        return fragment;
    }


    public interface SpeakAnswerListener {
        void onHeightChanged(int y);

        void onPlayStart();
        void onPlayStop();
    }

    public SpeakAnswerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout
                        .fragment_conversation_speak_answer, container,
                false);
        sentenceText = v.findViewById(R.id
                .tv_conversation_speak_result_answer);
        playButton = v.findViewById(R.id.b_conversation_speak_result_answer_play);
        // The starting icon matches playing, which begins as false.
        showPlayIcon();
        continueButton = v.findViewById(R.id.b_conversation_speak_result_answer_continue);
        continueButton.setOnClickListener(this);
        playButton.setOnClickListener(this);


        return v;
    }

    private void showPlayIcon() {
        playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_speak_play_small, 0, 0, 0);
    }

    private void showPauseIcon() {
        playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_mic_pause_small, 0, 0, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            // The text comes from the host activity, so it is read here rather than in
            // onCreateView, and only while the fragment is attached.
            sentenceText.setText(getSentenceText());
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the height read until the view has been laid out, so getHeight() returns
        // the measured size rather than the pre-layout value.
        view.post(new Runnable() {
            @Override
            public void run() {
                ((SpeakAnswerListener)getActivity()).onHeightChanged(view.getHeight());
            }
        });
    }

    private String getSentenceText() {
        int id = getSentenceId();
        return ((DragDropFragment.DragDropCallbacks) getActivity()).getSentence(id).text;
    }

    private int getSentenceId() {
        // Yields 0 if the arguments hold no SENTENCE_ID.
        return getArguments().getInt("SENTENCE_ID");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_conversation_speak_result_answer_play:
                // The first press (playing false) shows the pause icon and starts playback, and
                // the next press shows play and stops it, alternating from then on.
                if (!playing) {
                    showPauseIcon();
                    ((SpeakAnswerListener)getActivity()).onPlayStart();
                } else {
                    showPlayIcon();
                    ((SpeakAnswerListener)getActivity()).onPlayStop();
                }
                playing = !playing;
                break;
            case R.id.b_conversation_speak_result_answer_continue:
                ((SpeakAnswerListener)getActivity()).onPlayStop();
                ((DragDropFragment.DragDropCallbacks)getActivity()).showSentence(new SpannableString(getSentenceText()));
                // Clearing the listener makes continue a one-time action, so repeated taps cannot
                // call showSentence again.
                view.setOnClickListener(null);
                break;
        }
    }
}
