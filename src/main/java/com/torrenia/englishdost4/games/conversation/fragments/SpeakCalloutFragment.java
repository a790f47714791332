package com.torrenia.englishdost4.games.conversation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.base.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.games.conversation.views.ExpandingMicButton;

/**
 * Recording prompt: the first tap starts recording and the second stops it, then reports the
 * elapsed whole seconds.
 */
public class SpeakCalloutFragment extends BaseFragment implements View.OnClickListener {

    ProgressBar progressBar;
    TextView captionText;
    ExpandingMicButton micButton;
    boolean recording = false;
    int elapsedSeconds;

    public static SpeakCalloutFragment newInstance(int sentenceId) {
        SpeakCalloutFragment fragment = new SpeakCalloutFragment();
        Bundle args = new Bundle();
        args.putInt("SENTENCE_ID", sentenceId);

        fragment.g(args);

        return fragment;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_speak_callout, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_conversation_speak_callout_progress);
        captionText = (TextView) view.findViewById(R.id.tv_conversation_speak_callout_text);
        micButton = (ExpandingMicButton) view.findViewById(R.id.conversation_speak_callout_mic);
        micButton.setOnClickListener(this);
        micButton.animateExpansion();
        // The host activity is cast to DragDropFragment.DragDropCallbacks; hosts that don't
        // implement it throw ClassCastException.
        AppUtils.onLayoutReady(view, ((DragDropFragment.DragDropCallbacks) l()));

        return view;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // The caption is set only while the fragment is attached, because it reads the prompt from
        // the host.
        if (ab()) {
            captionText.setText(((DragDropFragment.DragDropCallbacks) l()).getPrompt(j().getInt
                    ("SENTENCE_ID")).text);

        }
    }

    @Override
    public void onClick(View view) {
        if (!recording) {
            micButton.setImageResource(R.drawable.conversation_mic_pause);
            ((SpeakCalloutListener) l()).onRecordingStarted();
            // Holds the start time in seconds until the second tap turns it into a duration.
            elapsedSeconds = currentTimeSeconds();
        } else {
            // Wall-clock difference in whole seconds, e.g. a start at 1000 and a stop at 1004
            // gives 4.
            elapsedSeconds = currentTimeSeconds() - elapsedSeconds;
            micButton.setImageResource(R.drawable.conversation_mic_button_gradient);
            // The listener is removed so a third tap cannot start recording again.
            micButton.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            int sentenceId = j().getInt("SENTENCE_ID");
            ((SpeakCalloutListener) l()).showProgress(sentenceId);
            ((SpeakCalloutListener) l()).saveRecording(sentenceId, elapsedSeconds);
        }
        recording = !recording;
    }

    private int currentTimeSeconds() {
        // Epoch seconds fit in an int until the year 2038.
        return (int) (System.currentTimeMillis() / 1000);
    }


    public interface SpeakCalloutListener {
        void onRecordingStarted();

        void saveRecording(int sentenceId, int elapsedTime);

        void showProgress(int sentenceId);
    }
}
