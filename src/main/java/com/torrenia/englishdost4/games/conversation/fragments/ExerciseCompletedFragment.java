/*
 * Shows a completion message that names the character saved in CharacterData, and tells the host
 * when the continue button is tapped. The host must implement ContinueListener, which onAttach
 * checks before any click can reach onClick.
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
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.CharacterData;

public class ExerciseCompletedFragment extends BaseFragment implements View.OnClickListener {

    private ContinueListener listener;
    Button continueButton;
    TextView passFailText;

    public interface ContinueListener {
        void onCompletedContinue();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context does not implement ContinueListener, the cast fails and is rethrown
            // with the context's string form in the message.
            listener = (ContinueListener) context;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_converstion_exercise_completed, container, false);
        continueButton = (Button) view.findViewById(R.id.button_text_continue);
        passFailText = (TextView) view.findViewById(R.id.tv_pass_fail);

        continueButton.setOnClickListener(this);

        // The character name returned by CharacterData fills the placeholder in
        // feedback_learnNewRam.
        passFailText.setText(getResources().getString(R.string.feedback_learnNewRam,
                CharacterData.getCharacterName(getContext())));

        return view;
    }


    @Override
    public void onClick(View view) {
        // Only the continue button's id is handled; other ids fall through the switch and do
        // nothing.
        switch (view.getId()) {
            case R.id.button_text_continue:
                listener.onCompletedContinue();
        }
    }
}
