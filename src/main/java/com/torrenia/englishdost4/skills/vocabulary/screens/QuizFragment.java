/*
 * Runs one vocabulary multiple-choice question at a time, pulling the question, the correct native
 * answer and one distractor from the host activity. onResume loads a question; a tapped choice is
 * judged by comparing its button text with the correct answer, and the outcome goes back to the
 * host. A wrong answer either offers a remedial button or lets the user retry, depending on the
 * user's native language. When the host returns no question, the fragment reports that the
 * questions are exhausted.
 */
package com.torrenia.englishdost4.skills.vocabulary.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.LanguageUtils;
import com.torrenia.englishdost4.skills.vocabulary.db.NativeWord;
import com.torrenia.englishdost4.skills.vocabulary.db.Word;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class QuizFragment extends BaseFragment implements View.OnClickListener {

    private TextView questionText;
    private Button choice1;
    private Button choice2;
    private Button choice3;
    private ImageView smileyImage;
    private Button remedialButton;
    private TextView retryText;

    /**
     * True once an answer is locked in; while true, choice taps are ignored until loadQuestion or
     * the retry branch clears it.
     */
    private boolean answered;

    private QuizHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocab, container, false);
        questionText = (TextView) view.findViewById(R.id.questionText);

        choice1 = (Button) view.findViewById(R.id.btn1);
        choice2 = (Button) view.findViewById(R.id.btn2);
        choice3 = (Button) view.findViewById(R.id.btn3);
        choice1.setOnClickListener(this);
        choice2.setOnClickListener(this);
        choice3.setOnClickListener(this);

        smileyImage = (ImageView) view.findViewById(R.id.iv_smilie);
        remedialButton = (Button) view.findViewById(R.id.btn_remedial);
        retryText = (TextView) view.findViewById(R.id.tv_retry);
        remedialButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume asks the host for a question, so coming back from another screen reloads
        // from the host's current state.
        loadQuestion();
    }

    public void loadQuestion() {
        Word question = host.getQuestion();

        if (question != null) {
            smileyImage.setVisibility(View.INVISIBLE);
            remedialButton.setVisibility(View.INVISIBLE);
            retryText.setVisibility(View.INVISIBLE);
            resetChoices();
            answered = false;

            questionText.setText(question.text);
            // Arrays.asList returns a fixed-size list backed by its array; shuffle only swaps
            // elements, which that list allows, so the correct answer lands on button 1 or 2 with
            // equal chance.
            List<String> choices = Arrays.asList(host.getCorrectAnswer().text, host.getDistractor().text);
            Collections.shuffle(choices);

            choice1.setText(choices.get(0));
            choice2.setText(choices.get(1));
            choice3.setText(R.string.button_text_IDontKnow);
        } else {
            // A null question is the host's signal that it has run out.
            host.onQuestionsExhausted();
        }
    }

    private void resetChoices() {
        choice1.setSelected(false);
        choice2.setSelected(false);
        choice3.setSelected(false);
        styleChoice(choice1);
        styleChoice(choice2);
        styleChoice(choice3);
    }

    private void styleChoice(Button button) {
        // The background follows the button's current text, so whichever button holds the correct
        // answer gets the green selector and the others the red one.
        if (button.getText().equals(host.getCorrectAnswer().text)) {
            button.setBackgroundResource(R.drawable.selector_btn_white_green);
        } else {
            button.setBackgroundResource(R.drawable.selector_btn_red);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                onChoiceSelected(choice1);
                break;
            case R.id.btn2:
                onChoiceSelected(choice2);
                break;
            case R.id.btn3:
                onChoiceSelected(choice3);
                break;
            case R.id.btn_remedial:
                host.onRemedialRequested();
                break;
        }
    }

    private void onChoiceSelected(Button choiceButton) {
        if (!answered) {
            remedialButton.setVisibility(View.INVISIBLE);
            retryText.setVisibility(View.INVISIBLE);
            // By now the texts are set, so this styling matches the current question.
            resetChoices();
            choiceButton.setSelected(true);
            answered = true;

            // Example: correct answer "A" and distractor "B" shuffled onto buttons 1 and 2;
            // tapping the "A" button shows the green smiley and calls onAnswerCorrect with
            // answered left true, while tapping "B" shows the red smiley.
            if (choiceButton.getText().equals(host.getCorrectAnswer().text)) {
                smileyImage.setImageResource(R.drawable.smilie_green);
                host.onAnswerCorrect();
            } else {
                smileyImage.setImageResource(R.drawable.smilie_red);
                if (LanguageUtils.isHindiOrKannadaNative(getActivity())) {
                    // answered stays true here, so further choice taps are ignored and the only
                    // way on is the remedial button, which calls host.onRemedialRequested.
                    remedialButton.setVisibility(View.VISIBLE);
                } else {
                    // no remedial available: let the user pick again
                    retryText.setVisibility(View.VISIBLE);
                    answered = false;
                }
            }

            smileyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (QuizHost) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }

    public interface QuizHost {
        Word getQuestion();

        NativeWord getCorrectAnswer();

        NativeWord getDistractor();

        void onAnswerCorrect();

        void onQuestionsExhausted();

        void onRemedialRequested();
    }
}
