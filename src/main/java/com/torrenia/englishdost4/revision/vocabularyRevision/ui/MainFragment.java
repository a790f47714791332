/*
 * Runs the fill-in-the-blank quiz. For each question index it gets a statement and a word from the
 * host (MainListener), shuffles the three option sentences, and prints each one split around its
 * blank position. A tap on an option shows the word in that blank and locks the options. It then
 * plays a smiley animation, green for a right answer and red for a wrong one, whose end calls
 * advanceQuestion. On a right answer, advanceQuestion moves to the next index and adds the word's
 * score, unless the question was missed before. On a wrong answer it redraws the same question and
 * reports to the host. totalScore is static, so it outlives fragment instances until the questions
 * run out.
 */
package com.torrenia.englishdost4.revision.vocabularyRevision.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;
import com.torrenia.englishdost4.revision.vocabularyRevision.data.VocabRevisionStatement;
import com.torrenia.englishdost4.revision.vocabularyRevision.data.VocabRevisionWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    /**
     * Shared by every instance. It is cleared only when getStatement returns null.
     */
    public static int totalScore = 0;
    /**
     * Set to 1 in fillBlank when the tapped option is the right sentence. showResultAnimation and
     * advanceQuestion read it.
     */
    public int answerState = 0;
    int option1Checked = 0;
    int option2Checked = 0;
    int option3Checked = 0;
    /**
     * Set to questionIndex when an answer's animation starts. onResume compares the two to decide
     * whether to redraw.
     */
    int lastAnsweredIndex = 0;
    /**
     * Set to 1 after a wrong answer on the current question, which stops that question from adding
     * to totalScore.
     */
    int hadWrongAnswer = 0;
    String option1Text, option2Text, option3Text;
    /**
     * The blank word position of each option as displayed, that is, after the shuffle.
     */
    public int option1Points, option2Points, option3Points;

    VocabRevisionWord currentWord;
    VocabRevisionStatement currentStatement;
    TextView option1Part1, option1Part2, option2Part1, option2Part2, option3Part1, option3Part2;

    LinearLayout option1Layout, option2Layout, option3Layout;
    Button keywordButton, answerButton;
    ImageView smileyImage, arrowGreen;
    TextView firstTimeHint, secondTimeHint;
    RelativeLayout mainLayout;
    RelativeLayout.LayoutParams layoutParams;

    private MainListener listener;
    /**
     * 0-based, and it advances only on a right answer.
     */
    private int questionIndex = 0;

    /**
     * getStatement returns null once questionIndex is past the last question, which ends the quiz.
     */
    public interface MainListener {
        VocabRevisionStatement getStatement(int questionIndex);
        VocabRevisionWord getRevisionWord(int questionIndex);
        void saveProgress(int score, int questionIndex);
        void onQuestionsExhausted(int finalScore);
        void onWrongAnswer(int score, int questionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Only inflates the layout. The content is drawn from onResume through showQuestion.
        rootView = inflater.inflate(R.layout.fragment_vocab_revision_main, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is saved on every resume, before any redraw.
        listener.saveProgress(totalScore, questionIndex);
        // The two indexes are equal before the first answer (both 0) and after a wrong answer,
        // because the index did not advance. After a right answer, advanceQuestion has already
        // drawn the next question, so nothing is redrawn here.
        if (questionIndex == lastAnsweredIndex) {
            // showQuestion clears hadWrongAnswer, so the flag is restored afterwards. Without
            // this, a resume would let a question that was already missed score again.
            int wrongBefore = hadWrongAnswer;
            showQuestion();
            hadWrongAnswer = wrongBefore;
        }
    }

    /**
     * Resets the per-question state, looks up the views, shows the first-visit hint, and wires the
     * option taps. It then either ends the quiz or fills in the three options.
     */
    void showQuestion() {
        answerState = 0;
        option1Checked = 0;
        option2Checked = 0;
        option3Checked = 0;
        hadWrongAnswer = 0;

        arrowGreen = (ImageView) rootView.findViewById(R.id.arrow_green);
        firstTimeHint = (TextView) rootView.findViewById(R.id.vocab_frist_time_hindi);
        secondTimeHint = (TextView) rootView.findViewById(R.id.vocab_second_time_hindi);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        smileyImage = (ImageView) rootView.findViewById(R.id.img_smiley);
        answerButton = (Button) rootView.findViewById(R.id.answer);
        option1Layout = (LinearLayout) rootView.findViewById(R.id.option1);
        option2Layout = (LinearLayout) rootView.findViewById(R.id.option2);
        option3Layout = (LinearLayout) rootView.findViewById(R.id.option3);
        SharedPreferences preferences = AppPreferences.getPreferences(getActivity());
        // The preference defaults to true and is set to false at once, so the arrow and the first
        // hint appear only on the first question ever shown.
        if (preferences.getBoolean("VOCABREVISION_START", true)){
            AppPreferences.getPreferences(getActivity()).edit().putBoolean("VOCABREVISION_START", false).apply();
            arrowGreen.setVisibility(View.VISIBLE);
            secondTimeHint.setVisibility(View.INVISIBLE);
            firstTimeHint.setVisibility(View.VISIBLE);
        } else {
            arrowGreen.setVisibility(View.INVISIBLE);
            secondTimeHint.setVisibility(View.VISIBLE);
            firstTimeHint.setVisibility(View.INVISIBLE);
        }

        // setOnClickListener also makes each view clickable again, which undoes the lock set in
        // fillBlank.
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
        option3Layout.setOnClickListener(this);

        currentStatement = listener.getStatement(questionIndex);
        // No statement means no more questions. The score is copied and the static total cleared
        // before handing it to the host, so the next session starts at 0.
        if (currentStatement == null) {
            int finalScore = totalScore;
            totalScore = 0;
            ((MainListener) getActivity()).onQuestionsExhausted(finalScore);
        } else {
            List<String> optionItems = new ArrayList<>();
            optionItems.add(currentStatement.rightOption);
            optionItems.add(currentStatement.wrongOption1);
            optionItems.add(currentStatement.wrongOption2);
            // The shuffle changes only the display order. setOptionPoints then looks up each
            // text's blank position by object identity.
            Collections.shuffle(optionItems);     //mix options

            currentWord = listener.getRevisionWord(questionIndex);

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            option1Part1 = (TextView) rootView.findViewById(R.id.option1_v1);
            option1Part2 = (TextView) rootView.findViewById(R.id.option1_v2);
            option2Part1 = (TextView) rootView.findViewById(R.id.option2_v1);
            option2Part2 = (TextView) rootView.findViewById(R.id.option2_v2);
            option3Part1 = (TextView) rootView.findViewById(R.id.option3_v1);
            option3Part2 = (TextView) rootView.findViewById(R.id.option3_v2);
            keywordButton = (Button) rootView.findViewById(R.id.btn_keyword);

            keywordButton.setBackgroundResource(R.color.colorYellow);
            keywordButton.setPressed(false);

            // The views are cleared because the text below is added with append.
            option1Part1.setText("");
            option1Part2.setText("");
            option2Part1.setText("");
            option2Part2.setText("");
            option3Part1.setText("");
            option3Part2.setText("");
            option1Text = optionItems.get(0);
            option2Text = optionItems.get(1);
            option3Text = optionItems.get(2);

            setOptionPoints(option1Text, 1, currentStatement);
            setOptionPoints(option2Text, 2, currentStatement);
            setOptionPoints(option3Text, 3, currentStatement);
            answerButton.setText(currentWord.word);
            keywordButton.setText(currentWord.word);

            // The number goes in front of the words that come before the blank.
            option1Part1.append("1. ");
            option2Part1.append("2. ");
            option3Part1.append("3. ");

            splitOptionText(option1Part1, option1Part2, option1Text, option1Points);
            splitOptionText(option2Part1, option2Part2, option2Text, option2Points);
            splitOptionText(option3Part1, option3Part2, option3Text, option3Points);
        }

    }

    /**
     * Compares by reference. optionItems holds the very String objects taken from the statement,
     * so each shuffled text finds its own field. A text that matches no field gets 0, and
     * splitOptionText then puts the whole sentence before the blank.
     */
    private void setOptionPoints(String OptionItems, int index, VocabRevisionStatement currentStatement) {
        int points = 0;
        if (OptionItems == currentStatement.rightOption) {
            points = currentStatement.position1;
        } else if (OptionItems == currentStatement.wrongOption1) {
            points = currentStatement.position2;
        } else if (OptionItems == currentStatement.wrongOption2) {
            points = currentStatement.position3;
        }

        // Any index other than 1 or 2 writes option3Points.
        if (index == 1)
            option1Points = points;
        else if (index == 2)
            option2Points = points;
        else
            option3Points = points;
    }

    // The word at position 'point' is the blank: words before it go to tv1, words after it to tv2.
    private void splitOptionText(TextView tv1, TextView tv2, String text, int point) {
        // Example: the text "She is very happy" with point 3 gives tv1 "She is " and tv2 "happy ",
        // and "very" is left out. Splitting on single spaces means a double space yields an empty
        // token, which counts as a position. A point past the last word leaves tv2 empty.
        String textArray[] = text.split(" ");
        int opt = 0;
        for (int i = 0; i < textArray.length; i++) {
            // opt goes from 0 to 1 at the single index that matches, so every later word goes to
            // tv2.
            if (i == point - 1) {
                opt++;
            } else if (opt == 0) {
                tv1.append(textArray[i]);
                tv1.append(" ");
            } else if (opt == 1) {
                tv2.append(textArray[i]);
                tv2.append(" ");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cleared so that only the option tapped now decides the result.
        answerState = 0;
        switch (v.getId()) {
            case R.id.option1:
                fillBlank(R.id.option1_blank, option1Text);
                break;
            case R.id.option2:
                fillBlank(R.id.option2_blank, option2Text);
                break;
            case R.id.option3:
                fillBlank(R.id.option3_blank, option3Text);
                break;
        }
    }

    /**
     * Each option's blank is an included layout, so its btn_blank_text is looked up inside viewId.
     * All taps are locked until showQuestion wires the options again.
     */
    private void fillBlank(int viewId, String text) {
        View view = rootView.findViewById(viewId);
        Button blankButtonView = ((Button) view.findViewById(R.id.btn_blank_text));
        blankButtonView.setText(currentWord.word);
        blankButtonView.setVisibility(View.VISIBLE);
        mainLayout.setClickable(false);
        option1Layout.setClickable(false);
        option2Layout.setClickable(false);
        option3Layout.setClickable(false);
        keywordButton.setBackgroundResource(R.drawable.dashedborder);
        keywordButton.setPressed(true);
        // Identity comparison: text is the same object that showQuestion took from
        // currentStatement.
        if (text == currentStatement.rightOption)
            answerState = 1;
        showResultAnimation();

    }

    /**
     * Fails fast at attach time if the host does not implement MainListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (MainListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement DataCommunicator Interface");
        }
    }

    /**
     * advanceQuestion runs from the listener's onAnimationFinished callback, so the next step
     * waits for the animation to end.
     */
    public void showResultAnimation() {

        // A right answer shows for 1800 ms and a wrong one for 2400 ms.
        int duration = 2400;
        if (answerState == 0) {
            duration = 2400;
            smileyImage.setImageResource(R.drawable.smilie_red);
        } else {
            duration = 1800;
            smileyImage.setImageResource(R.drawable.smilie_green);
        }
        smileyImage.setVisibility(View.VISIBLE);
        smileyImage.animate()
                .alpha(1)
                .setDuration(duration)
                .setListener(new FragmentAnimatorListener(this) {
                    @Override
                    public void onAnimationFinished(Animator animator) {
                        smileyImage.setVisibility(View.INVISIBLE);
                        answerButton.setVisibility(View.INVISIBLE);
                        advanceQuestion();
                    }
                });
        // Recorded when the animation starts, so a resume during the animation redraws this same
        // question.
        lastAnsweredIndex = questionIndex;
    }

    /**
     * Hides all three blank words, then either moves forward or repeats the question.
     */
    private void advanceQuestion() {
        View option1BlankView = rootView.findViewById(R.id.option1_blank);
        View option2BlankView = rootView.findViewById(R.id.option2_blank);
        View option3BlankView = rootView.findViewById(R.id.option3_blank);
        option1BlankView.findViewById(R.id.btn_blank_text).setVisibility(View.INVISIBLE);
        option2BlankView.findViewById(R.id.btn_blank_text).setVisibility(View.INVISIBLE);
        option3BlankView.findViewById(R.id.btn_blank_text).setVisibility(View.INVISIBLE);
        if (answerState == 1){
            // The index is raised before saveProgress, so the saved index points at the next
            // question. Score is added only if no wrong try came first.
            questionIndex++;
            if (hadWrongAnswer == 0)
                totalScore += currentWord.score;
            listener.saveProgress(totalScore, questionIndex);
            // If this index has no statement, showQuestion ends the quiz through
            // onQuestionsExhausted.
            showQuestion();
        } else {
            showQuestion();
            // This must follow showQuestion, which resets hadWrongAnswer to 0. Setting it before
            // would lose the flag and let a later right answer score.
            hadWrongAnswer = 1;
            ((MainListener) getActivity()).onWrongAnswer(totalScore, questionIndex);
        }
    }
}
