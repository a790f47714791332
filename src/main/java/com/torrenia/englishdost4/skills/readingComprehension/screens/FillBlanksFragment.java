/*
 * Runs a fill-in-the-blank quiz. For each item the host supplies by index, it lays the sentence
 * out word by word with one blank and shows the comma-separated options as shuffled buttons. On
 * the first tap it fills the blank, grades the choice and shows feedback. The feedback image
 * animation's listener then records the score, advances blankIndex and loads the next item.
 * Questions therefore chain through animation callbacks until getFillBlank returns null, when the
 * host is told the quiz is finished. The answered flag, the current question and blankIndex are
 * shared between the click handler, checkAnswer and that callback.
 */
package com.torrenia.englishdost4.skills.readingComprehension.screens;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.customviews.WrapLayout;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;
import com.torrenia.englishdost4.skills.readingComprehension.data.FillBlankItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FillBlanksFragment extends BaseFragment {

    /**
     * Implemented by the host activity; getFillBlank must return null past the last item, which is
     * the only signal that ends the quiz.
     */
    public interface FillBlanksListener {

        FillBlankItem getFillBlank(int index);
        void recordScore(int score);
        void onFillBlanksFinished();
        void onIntroFinished();
    }

    private FillBlanksListener listener;

    /**
     * Built once in onActivityCreated and reused for every question's feedback animation.
     */
    private Animator.AnimatorListener animationListener;
    private FillBlankItem question;
    private boolean answered;
    private boolean answeredCorrectly;
    /**
     * Zero-based index of the item being shown; advanced only after the feedback animation
     * finishes.
     */
    private int blankIndex = 0;
    private WrapLayout questionLayout;
    private WrapLayout optionsLayout;
    private View feedbackLayout;
    private ImageView feedbackImage;
    /**
     * Holds the current question's option buttons, cleared and refilled for every question.
     */
    private List<Button> optionButtons =  new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_reading_comprehension_fill_blanks, container, false);
        questionLayout = (WrapLayout) fragmentView.findViewById(R.id.layout_question);
        optionsLayout = (WrapLayout) fragmentView.findViewById(R.id.layout_options);
        feedbackLayout = fragmentView.findViewById(R.id.layout_feedback);
        feedbackImage = (ImageView) feedbackLayout.findViewById(R.id.iv_feedback);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls onIntroFinished on every resume, not only the first.
        listener.onIntroFinished();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first question is loaded only here, after the views from onCreateView exist; the
        // animation listener is created first so that any answer can start its animation.
        if(canContinue()) {
            initAnimationListener();
            loadNextQuestion();
        }
    }

    private void initAnimationListener() {
        animationListener = new FragmentAnimatorListener(this) {
            @Override
            public void onAnimationFinished(Animator animator) {
                // question still refers to the item just answered here, so its score is read
                // before loadNextQuestion replaces it.
                blankIndex++;
                listener.recordScore(answeredCorrectly ? question.score : 0);
                loadNextQuestion();
            }
        };
    }

    private void loadNextQuestion() {
        question = listener.getFillBlank(blankIndex);
        if(question != null) {
            resetViews();
            buildQuestion();
            buildOptions();
        } else {
            listener.onFillBlanksFinished();
        }
    }

    private void resetViews() {
        optionsLayout.removeAllViews();
        questionLayout.removeAllViews();
        optionButtons.clear();
        optionsLayout.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.INVISIBLE);
        // Unlocks the option click handler and clears the result flag for the new item.
        answered = answeredCorrectly = false;
    }

    private void buildQuestion() {
        // blankPositions is compared as a trimmed string with each 1-based word position, so only
        // one position can match. For example, sentence "She went home" with blankPositions "2"
        // gives "She", a blank, "home"; the word at that position is not shown.
        String blank = question.blankPositions.trim();
        String[] words = question.sentence.trim().split(" ");

        for(int i = 0; i < words.length; i++) {
            int j = i + 1;
            if(blank.equals(j + "")) {
                final View blankView = LayoutInflater.from(getContext())
                        .inflate(R.layout.blankline_with_button, questionLayout, false);
                // Tag 1 marks the blank so the click handler can find it with findViewWithTag(1);
                // if no position matched, no blank exists and option taps do nothing.
                blankView.setTag(1);
                questionLayout.addView(blankView);
            } else {
                TextView textView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.tv_rc_fill_blanks_question, questionLayout, false);
                textView.setText(words[i]);
                questionLayout.addView(textView);
            }
        }
    }

    private View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // answered is set on the first accepted tap, so later taps are ignored until
            // resetViews clears it.
            if(!answered) {
                final View blank = questionLayout.findViewWithTag(1);
                if(blank != null) {
                    view.setSelected(true);
                    Button b = (Button) blank.findViewById(R.id.btn_blank);
                    b.setText(((Button)view).getText());
                    b.setVisibility(View.VISIBLE);
                    answered = true;
                    checkAnswer(view);
                }
            }
        }
    };

    private void buildOptions() {
        String[] options = question.options.split(",");

        for(int i = 0; i < options.length; i++) {
            Button button = (Button) LayoutInflater.from(getContext())
                    .inflate(R.layout.btn_rc_options, optionsLayout, false);
            // The 1-based position in the original comma list, set before shuffling, is what
            // checkAnswer compares with question.answer. For example, options "go, went, gone"
            // with answer 2 accept "went" wherever it lands after the shuffle.
            button.setTag(i + 1);
            button.setText(options[i].trim());
            button.setOnClickListener(optionClickListener);
            optionButtons.add(button);
        }
        Collections.shuffle(optionButtons);
        Log.d("fill_blanks", optionButtons.toString());
        for(Button b: optionButtons) {
            optionsLayout.addView(b);
        }
    }

    private void checkAnswer(View selectedOption) {
        // Tags were boxed Integers set in buildOptions, so unboxing gives the option's original
        // position.
        int selectedId = (int) selectedOption.getTag();

        if(selectedId == question.answer) {
            // correct
            answeredCorrectly = true;
            feedbackImage.setImageResource(R.drawable.smilie_green);
            feedbackLayout.findViewById(R.id.tv_feedback).setVisibility(View.INVISIBLE);
            feedbackLayout.findViewById(R.id.btn_ans).setVisibility(View.INVISIBLE);
        } else {
            // incorrect
            feedbackImage.setImageResource(R.drawable.smilie_red);
            feedbackLayout.findViewById(R.id.tv_feedback).setVisibility(View.VISIBLE);
            // Finds the correct button by its tag, which findViewWithTag matches by equality with
            // the boxed answer number.
            Button b = (Button) optionsLayout.findViewWithTag(question.answer);
            ((TextView)(feedbackLayout.findViewById(R.id.btn_ans))).setText(b.getText());
            feedbackLayout.findViewById(R.id.btn_ans).setVisibility(View.VISIBLE);
        }

        optionsLayout.setVisibility(View.INVISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);

        // The animation runs 1800 ms after a correct answer and 2200 ms after a wrong one, leaving
        // longer to read the right answer shown; either way animationListener moves on when it
        // ends.
        if(answeredCorrectly) {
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
            // onAttach runs before onCreateView, so listener is set by the time later lifecycle
            // methods use it; a host that does not implement the interface fails here.
            listener = (FillBlanksListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }
}
