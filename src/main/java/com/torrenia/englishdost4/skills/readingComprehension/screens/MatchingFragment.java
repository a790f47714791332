/*
 * Runs a three-choice question round. For each question text the host returns by index, it asks
 * the host to fill a shared option list and shuffles it onto three fixed buttons. On the first tap
 * it shows the chosen text, grades it by text against the host's answer and shows feedback. The
 * feedback image animation's listener then records the score, advances index and shows the next
 * question, so questions chain through animation callbacks until getMatchingQuestion returns null.
 * The answered flag, index and options list are shared between the click path and that callback.
 */
package com.torrenia.englishdost4.skills.readingComprehension.screens;

import android.animation.Animator;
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
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * getMatchingQuestion must return null past the last question to end the round; fillOptions
     * must add at least three entries to the given list.
     */
    public interface MatchingListener {

        String getMatchingQuestion(int index);
        void fillOptions(List<String> optionList, int index);
        String getAnswer(int questionIndex);
        int getQuestionScore(int index);
        void recordScore(int score);
        void onMatchingFinished();
        void onIntroFinished();
    }

    private MatchingListener listener;

    private Animator.AnimatorListener animationListener;
    private TextView questionText;
    private View answerCard;
    private TextView answerText;
    private View feedbackLayout;
    private TextView feedbackText;
    private ImageView feedbackImage;
    private TextView rightAnswerText;
    private View optionsLayout;
    private Button option1Button;
    private Button option2Button;
    private Button option3Button;


    /**
     * Zero-based question index, passed to every listener call and advanced only after feedback
     * finishes.
     */
    private int index = 0;
    private boolean answered;
    private boolean answeredCorrectly;
    /**
     * Reused for every question: cleared in resetViews, then filled by the host.
     */
    private List<String> options = new ArrayList<>(3);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_reading_comprehension_matching, container, false);
        // Views from question showing layout
        questionText = (TextView) fragmentView.findViewById(R.id.tv_question);
        answerCard = fragmentView.findViewById(R.id.card_answer);
        answerText = (TextView)answerCard.findViewById(R.id.tv_answer);
        feedbackLayout = fragmentView.findViewById(R.id.layout_feedback);
        feedbackText = (TextView) feedbackLayout.findViewById(R.id.tv_feedback);
        feedbackImage = (ImageView) feedbackLayout.findViewById(R.id.iv_feedback);
        rightAnswerText = (TextView) feedbackLayout.findViewById(R.id.tv_right_ans);
        optionsLayout = fragmentView.findViewById(R.id.layout_options);
        option1Button = (Button) optionsLayout.findViewById(R.id.btn_option1);
        option2Button = (Button) optionsLayout.findViewById(R.id.btn_option2);
        option3Button = (Button) optionsLayout.findViewById(R.id.btn_option3);
        option1Button.setOnClickListener(this);
        option2Button.setOnClickListener(this);
        option3Button.setOnClickListener(this);

        // Fired while the view is built, before the first question is shown in onActivityCreated.
        listener.onIntroFinished();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(canContinue()) {
            // The animation listener must exist before any answer starts an animation.
            initAnimationListener();
            showQuestion();
        }
    }

    private void initAnimationListener() {
        animationListener = new FragmentAnimatorListener(this) {
            @Override
            public void onAnimationFinished(Animator animator) {
                // The score is fetched for the current index before it is incremented, so it
                // belongs to the question just answered.
                int score = answeredCorrectly? listener.getQuestionScore(index): 0;
                listener.recordScore(score);
                index++;
                showQuestion();
            }
        };
    }

    void showQuestion() {
        String q = listener.getMatchingQuestion(index);
        if (q != null) {
            resetViews();
            questionText.setText(q);
            // Filling happens after resetViews clears the list, so entries from the previous
            // question never remain; with fewer than three entries, the get(2) below throws.
            listener.fillOptions(options, index);
            // Shuffling changes only the button order; grading uses text, not position.
            Collections.shuffle(options);
            option1Button.setText(options.get(0));
            option2Button.setText(options.get(1));
            option3Button.setText(options.get(2));
        } else {
            listener.onMatchingFinished();
        }
    }

    // Prepares the layout for showing a question
    void resetViews() {
        answered = false;
        answeredCorrectly = false;
        options.clear();
        answerCard.setVisibility(View.INVISIBLE);
        feedbackLayout.setVisibility(View.INVISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // After the first accepted tap, further taps are ignored until resetViews clears answered.
        if(!answered){
            switch (view.getId()) {
                case R.id.btn_option1:
                case R.id.btn_option2:
                case R.id.btn_option3:
                    onOptionSelected(view);
                    break;
                default:
                    break;
            }
        }
    }

    private void onOptionSelected(View view) {
        answered = true;
        answerText.setText(((Button)view).getText());
        answerCard.setVisibility(View.VISIBLE);
        // Compares the chosen button's text with the host's answer, so if two options share the
        // answer text, either is accepted.
        if(((Button)view).getText().equals(listener.getAnswer(index))) {
            answeredCorrectly = true;
            showFeedback(true);
        } else {
            showFeedback(false);
        }
    }

    private void showFeedback(boolean isCorrect) {
        if(isCorrect) {
            rightAnswerText.setVisibility(View.INVISIBLE);
            feedbackText.setText(getString(R.string.feedback_correct));
            feedbackImage.setImageResource(R.drawable.smilie_green);
        } else {
            feedbackText.setText(getString(R.string.feedback_wrong));
            feedbackImage.setImageResource(R.drawable.smilie_red);
            // On a wrong answer, the correct text is fetched again from the host to show beside
            // the feedback.
            rightAnswerText.setText(listener.getAnswer(index));
            rightAnswerText.setVisibility(View.VISIBLE);
        }
        optionsLayout.setVisibility(View.INVISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);

        // The animation runs 1800 ms after a correct answer and 2200 ms after a wrong one before
        // animationListener moves on.
        if(isCorrect) {
            feedbackImage.animate()
                    .alpha(1f)
                    .setDuration(1800)
                    .setListener(animationListener)
                    .start();
        } else {
            feedbackImage.animate()
                    .alpha(1f)
                    .setDuration(2200)
                    .setListener(animationListener)
                    .start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach runs before onCreateView, so listener is set when onCreateView calls
            // onIntroFinished.
            listener = (MatchingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }
}
