/*
 * Runs a true/false quiz. It shows each statement the host returns by index, takes the first tap
 * on the true or false button, grades it against the item's trueOrFalse value and shows feedback.
 * The feedback image animation's listener then records the score, advances index and loads the
 * next statement. Questions chain through these callbacks until getQuestion returns null, when the
 * host is told the quiz is over. The answered flag, the current question and index are shared
 * between onClick, checkAnswer and that callback.
 */
package com.torrenia.englishdost4.skills.readingComprehension.screens;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;
import com.torrenia.englishdost4.skills.readingComprehension.data.TrueFalseItem;

public class TrueFalseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * getQuestion must return null past the last item; that is the only way the quiz ends.
     */
    public interface TrueFalseListener {

        TrueFalseItem getQuestion(int index);
        void recordScore(int score);
        void onQuizFinished();
        void onIntroFinished();
    }

    private TrueFalseListener listener;

    private Animator.AnimatorListener animationListener;

    private TextView questionText;
    private boolean answered;
    private boolean answeredCorrectly;
    private TrueFalseItem question;
    /**
     * Zero-based item index, advanced only after the feedback animation ends.
     */
    private int index = 0;
    private View optionsLayout;
    private View feedbackLayout;
    private TextView feedbackText;
    private ImageView feedbackImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_reading_comprehension_true_false, container, false);

        questionText = (TextView) fragmentView.findViewById(R.id.tv_question);
        feedbackLayout = fragmentView.findViewById(R.id.layout_feedback);
        optionsLayout = fragmentView.findViewById(R.id.layout_options);
        feedbackText = (TextView) fragmentView.findViewById(R.id.tv_feedback);
        feedbackImage = (ImageView) fragmentView.findViewById(R.id.iv_feedback);

        fragmentView.findViewById(R.id.btn_true).setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_false).setOnClickListener(this);

        // Fired while the view is built, before the first statement is loaded.
        listener.onIntroFinished();

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation listener must exist before the first answer starts an animation.
        if(canContinue()) {
            initAnimationListener();
            loadQuestion();
        }
    }

    private void initAnimationListener() {
        animationListener = new FragmentAnimatorListener(this) {
            @Override
            public void onAnimationFinished(Animator animator) {
                // question still holds the item just answered, so its score is read before
                // loadQuestion replaces it.
                int points = answeredCorrectly? question.score: 0;
                listener.recordScore(points);
                index++;
                loadQuestion();
            }
        };
    }

    private void loadQuestion() {
        question = listener.getQuestion(index);
        if(question != null) {
            resetViews();
            questionText.setText(question.statement);
        } else {
            listener.onQuizFinished();
        }
    }

    private void resetViews() {
        optionsLayout.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.INVISIBLE);
        // Clears both flags so the next tap is accepted and graded afresh.
        answered = answeredCorrectly = false;
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive after an answer, while feedback is showing, are dropped.
        if(!answered) {
            switch (view.getId()) {
                case R.id.btn_true:
                    checkAnswer(R.id.btn_true);
                    break;
                case R.id.btn_false:
                    checkAnswer(R.id.btn_false);
                    break;
                default:
                    break;
            }
        }
    }

    private void checkAnswer(int buttonId) {
        boolean correct = false;
        // Set first so any later tap is ignored until resetViews clears it for the next item.
        answered = true;

        // trueOrFalse 1 means the statement is true and 0 means false. For example, an item with 0
        // is correct only for the false button, and any other value makes both buttons wrong.
        if(buttonId == R.id.btn_true && question.trueOrFalse == 1) {
            correct = true;
        }
        if(buttonId == R.id.btn_false && question.trueOrFalse == 0) {
            correct = true;
        }

        if(correct) {
            answeredCorrectly = true;
            feedbackText.setText(getString(R.string.feedback_correct));
            feedbackImage.setImageResource(R.drawable.smilie_green);
        } else {
            feedbackText.setText(getString(R.string.feedback_wrong));
            feedbackImage.setImageResource(R.drawable.smilie_red);
        }

        optionsLayout.setVisibility(View.INVISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);

        // The animation runs 1800 ms after a correct answer and 2200 ms after a wrong one before
        // animationListener loads the next item.
        if(correct) {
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
            listener = (TrueFalseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }
}
