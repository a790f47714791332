/*
 * Shows the end-of-conversation result, either a score or a fallback message, and passes share,
 * continue and retry taps on to the hosting activity. newInstance stores the score string in the
 * arguments under "SCORE". onCreateView reads it back to choose which text to show, and onClick
 * hands the same score to onShare. The host must implement ResultListener, which onAttach checks
 * before any click can arrive.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.ExerciseOverFragment;

public class ConversationResultFragment extends ExerciseOverFragment implements
        View.OnClickListener {
    /**
     * Set in onAttach from the host context and used only by onClick.
     */
    private ResultListener listener;
    public Button retryButton;
    private TextView passFailText, scoreText;
    /**
     * Stays null when no score was passed in; it decides both the displayed text and the value
     * given to onShare.
     */
    String score;

    /**
     * Puts the score into the argument bundle so that onCreateView can read it back. A null score
     * is stored as null and later shows the read-result message instead of a number.
     */
    public static ConversationResultFragment newInstance(String score) {
        ConversationResultFragment fragment = new ConversationResultFragment();
        Bundle args = new Bundle();
        args.putString("SCORE", score);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ResultListener; if it doesn't, the failed cast is rethrown
            // with a message that starts with the context's string form.
            listener = (ResultListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_result, container, false);
        passFailText = (TextView) view.findViewById(R.id.tv_pass_fail);
        passFailText.setVisibility(View.VISIBLE);
        scoreText = (TextView) view.findViewById(R.id.tv_score);

        // Arguments are absent when the fragment is built with the plain constructor, and then
        // score stays null.
        Bundle arg = getArguments();
        if (arg != null && arg.containsKey("SCORE")) {
            score = arg.getString("SCORE", null);
        }
        // For example, newInstance(null) shows read_conv_result and hides the score view, while
        // newInstance("80%") shows the feedback_score label above "80%".
        if (score == null) {
            passFailText.setText(getString(R.string.read_conv_result));
            scoreText.setVisibility(View.GONE);
        } else {
            passFailText.setText(getString(R.string.feedback_score));
            scoreText.setText(score);
        }
        // The share button is made visible and clickable here whatever the layout sets.
        view.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_share).setClickable(true);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        retryButton.setText(getResources().getString(R.string.button_text_retry));
        retryButton.setOnClickListener(this);


        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id, and ids not listed do nothing; share passes score, which may be
        // null.
        switch (view.getId()) {
            case R.id.btn_share:
                listener.onShare(score);
                break;

            case R.id.btn_continue:
                listener.onResultContinue();
                break;

            case R.id.btn_retry:
                listener.onRetry();
                break;
        }
    }

    public interface ResultListener {
        void onRetry();

        void onResultContinue();

        void onShare(String score);
    }
}
