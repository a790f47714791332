/*
 * Shows one sentence prompt with a pulsing mic button and toggles a recording. The first tap
 * starts it, and the second stops it, reports the duration in seconds and shows progress. The
 * sentence id is passed through newInstance and read back from the arguments for both the caption
 * and the callbacks. The host activity is cast to DragDropFragment.DragDropCallbacks for the
 * prompt text and the layout-ready hook, and to SpeakCalloutListener for recording events, so it
 * must implement both.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.games.conversation.views.ExpandingMicButton;

public class SpeakCalloutFragment extends BaseFragment implements View.OnClickListener {

    ProgressBar progressBar;
    TextView captionText;
    ExpandingMicButton micButton;
    /**
     * Flipped at the end of every onClick.
     */
    boolean recording = false;
    /**
     * Holds the start time in epoch seconds while recording, and is then replaced by the elapsed
     * duration.
     */
    int elapsedSeconds;

    public static SpeakCalloutFragment newInstance(int sentenceId) {
        SpeakCalloutFragment fragment = new SpeakCalloutFragment();
        Bundle args = new Bundle();
        args.putInt("SENTENCE_ID", sentenceId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_speak_callout, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_conversation_speak_callout_progress);
        captionText = (TextView) view.findViewById(R.id.tv_conversation_speak_callout_text);
        micButton = (ExpandingMicButton) view.findViewById(R.id.conversation_speak_callout_mic);
        micButton.setOnClickListener(this);
        micButton.startPulse();
        // The host is handed to AppUtils.onLayoutReady as the callback for this view.
        AppUtils.onLayoutReady(view, ((DragDropFragment.DragDropCallbacks) getActivity()));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            // The caption is the text of the prompt the host returns for this sentence id.
            captionText.setText(((DragDropFragment.DragDropCallbacks) getActivity()).getPrompt(getArguments().getInt
                    ("SENTENCE_ID")).text);

        }
    }

    @Override
    public void onClick(View view) {
        // On the first tap, the button switches to the pause icon and the start time is recorded.
        if (!recording) {
            micButton.setImageResource(R.drawable.conversation_mic_pause);
            ((SpeakCalloutListener) getActivity()).onRecordingStarted();
            elapsedSeconds = currentTimeSeconds();
        } else {
            // For example, a start at 1000 s and a stop at 1007 s give 7. The resolution is whole
            // seconds, so a short tap may give 0.
            elapsedSeconds = currentTimeSeconds() - elapsedSeconds;
            micButton.setImageResource(R.drawable.conversation_mic_button_gradient);
            // The click listener is removed so that no third tap can reach this method; each
            // fragment instance records once.
            micButton.setOnClickListener(null);
            progressBar.setVisibility(View.VISIBLE);
            // The host gets showProgress before saveRecording, both with the same sentence id.
            int sentenceId = getArguments().getInt("SENTENCE_ID");
            ((SpeakCalloutListener) getActivity()).showProgress(sentenceId);
            ((SpeakCalloutListener) getActivity()).saveRecording(sentenceId, elapsedSeconds);
        }
        recording = !recording;
    }

    private int currentTimeSeconds() {
        // Epoch milliseconds divided by 1000 and cast to int.
        return (int) (System.currentTimeMillis() / 1000);
    }


    public interface SpeakCalloutListener {
        void onRecordingStarted();

        void saveRecording(int sentenceId, int elapsedTime);

        void showProgress(int sentenceId);
    }
}
