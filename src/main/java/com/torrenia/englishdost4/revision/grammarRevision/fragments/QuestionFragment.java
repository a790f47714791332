/*
 * Shows each grammar revision as a card with answer buttons, scores the taps and reports back to
 * the host activity. setupCards pulls the question list from the host, attaches each native
 * sentence as a note and shows the options for index 0. A tap fills the card's blanks with the
 * chosen text, compares it with option1, colours the blanks and runs a two-second fade. When the
 * fade ends, a correct answer calls nextQuestion directly. A wrong answer opens the host's
 * correct-answer sheet, and closing that sheet calls nextQuestion. nextQuestion either shows the
 * next card or hands the score and concept to the host once the list runs out.
 */
package com.torrenia.englishdost4.revision.grammarRevision.fragments;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.fragment.ShowcaseFragment;
import com.torrenia.englishdost4.common.customviews.CardLayout;
import com.torrenia.englishdost4.common.customviews.ShowcaseViewNew;
import com.torrenia.englishdost4.common.customviews.WrapLayout;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.skills.grammar.adapters.GrammarCardAdapter;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionFragment extends BaseFragment implements View.OnClickListener {

    protected CardLayout cardLayout;
    private Button option1, option2, option3;
    private QuestionHost host;
    private List<GrammarRevision> questions;
    /**
     * Sum of each correctly answered question's score, with nothing added when hintUsed is true.
     */
    private int score=0;
    /**
     * Position of the current question, matching the top card. It goes past the last index only
     * when the round ends.
     */
    private int index=0;
    /**
     * Holds the current question's two texts. It is cleared before each refill, so showOptions
     * always adds to an empty list.
     */
    private List<String> options=new ArrayList<>(2);
    /**
     * Set in showFeedback and read when the feedback animation ends, to choose between the next
     * question and the correct-answer sheet.
     */
    private boolean answeredCorrectly;
    private GrammarCardAdapter adapter;
    private boolean hintUsed;
    private Animator.AnimatorListener animListener;
    /**
     * Read from preferences in onCreateView. While it is true, options keep their stored order,
     * and the tutorial runs once the cards are ready.
     */
    private boolean firstOpen;
    private ShowcaseFragment showcaseFragment;
    protected View rootView;

    public QuestionFragment() {

    }

    private void createAnimationListener() {

        // Runs when the feedback fade finishes. A wrong answer does not advance here: the index
        // moves only when the host's sheet is dismissed and calls nextQuestion.
        animListener = new FragmentAnimatorListener(this) {
            @Override
            public void onAnimationFinished(Animator animation) {

                if (answeredCorrectly) {
                    nextQuestion();
                }
                else {
                    host.showCorrectAnswer(questions.get(index).sentence);
                }
            }
        };
    }

    /**
     * Example: with 5 questions, answering the fifth leaves index at 4. advanceIndex makes it 5,
     * and since 5 >= 5 the host shows the result instead of another card.
     */
    public void nextQuestion() {

        advanceIndex();
        if (index >= questions.size()) {

            host.showResult(score, host.getConcept());
        }
        else {
            // Clearing first matters because showOptions appends. Without it, get(0) and get(1)
            // would still return the previous question's texts.
            clearOptions();
            showOptions();
            cardLayout.dismissTopCard();
        }
    }

    private void showOptions() {

        // The correct answer is always option1, since checkAnswer compares against it. Shuffling
        // is what hides its position. On first open it stays on the first button, which is the
        // button the showcase's third step points at.
        options.add(questions.get(index).option1);
        options.add(questions.get(index).option2);

        if (!firstOpen) {
            Collections.shuffle(options);
        }

        option1.setText(options.get(0));
        option2.setText(options.get(1));
        setOptionsVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_grammar_revision, container, false);

        option1 = (Button) rootView.findViewById(R.id.grammar_rev_option1);
        option2 = (Button) rootView.findViewById(R.id.grammar_rev_option2);
        option3 = (Button) rootView.findViewById(R.id.grammar_rev_option3);

        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);

        // Defaults to true when the key is missing. A new instance created after the tutorial has
        // cleared the flag reads false.
        firstOpen = AppPreferences.getPreferences(getContext()).getBoolean("GRAMMAR_REVISION_FIRST_OPEN", true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Cards are built only when the inherited canContinue allows it. The host is already set
        // because onAttach runs first.
        if(canContinue()) {

            createAnimationListener();
            setupCards();
        }
    }

    private void setupCards() {

        cardLayout = (CardLayout) rootView.findViewById(R.id.grammar_rev_card_layout);
        // This is the host's own list, so writing note below changes the objects the activity
        // holds.
        questions=host.getRevisions();
        for(int i=0;i<questions.size();i++) {
            questions.get(i).note=host.getNativeSentence(i);
        }
        adapter = new GrammarCardAdapter(getActivity(), questions, R.layout.card_grammar_revision);
        cardLayout.setAdapter(adapter);

        cardLayout.setCardsReadyCallback(new CardLayout.CardsReadyCallback() {
            @Override
            public void onCardsReady() {
                // On first open, the progress bar is hidden and showcase step 1 is drawn. The
                // stored flag is then cleared, so later question screens and later launches skip
                // the tutorial and shuffle the options.
                if (firstOpen) {
                    host.hideProgress();
                    showShowcase(1);
                    AppPreferences.getPreferences(FacebookSdk.getApplicationContext()).edit().putBoolean("GRAMMAR_REVISION_FIRST_OPEN", false).apply();
                }
            }
        });

        // Fills the buttons for the first question right away, without waiting for the cards-ready
        // callback.
        showOptions();
    }

    private void clearOptions() {
        options.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grammar_rev_option1:
                fillBlanks((Button) v);
                checkAnswer(option1);
                break;
            case R.id.grammar_rev_option2:
                fillBlanks((Button) v);
                checkAnswer(option2);
                break;
            case R.id.grammar_rev_option3:
                checkAnswer(option3);
                break;
            default:
                break;
        }
        setOptionsVisibility(View.INVISIBLE);
    }

    private void setOptionsVisibility(int vis) {

        option1.setVisibility(vis);
        option2.setVisibility(vis);
        option3.setVisibility(vis);
    }

    public void advanceIndex() {
        index++;
    }

    private void checkAnswer(Button button) {

        String optionSelcted = button.getText().toString();
        String answer = questions.get(index).option1;
        if (answer.equals(optionSelcted)) {

            int scoreToBeAdded = hintUsed ? 0 : questions.get(index).score;
            score += scoreToBeAdded;
            showFeedback(true, button);
        }
        else {
            showFeedback(false, button);
        }
    }

    private void showFeedback(boolean isCorrect, Button button) {
        // The feedback icon sits on the top card. The 2000 ms alpha animation's listener decides
        // what happens next, and progress reports index + 1 as the answered count.
        ImageView feedback = (ImageView) cardLayout.getTopCard().findViewById(R.id.iv_feedback);
        answeredCorrectly = isCorrect;
        if (isCorrect) {
            feedback.setImageResource(R.drawable.ic_success);
            highlightBlanks(button, 2);
        }
        else {
            feedback.setImageResource(R.drawable.ic_failure);
            highlightBlanks(button, 3);
        }
        feedback.setVisibility(View.VISIBLE);
        feedback.animate().alpha(1F).setDuration(2000).setListener(animListener);
        host.updateProgress(score, index + 1);
    }

    private void fillBlanks(Button button) {
        highlightBlanks(button, 1);
    }

    private void highlightBlanks(Button button, int mode) {

        CardView card = (CardView) cardLayout.getTopCard();
        WrapLayout container = ((WrapLayout) card.findViewById(R.id.grammar_revision_layout_question));
        String option = button.getText().toString();
        String[] words = option.split(",");

        for (int i=0;i<words.length;i++) {
            View child = container.findViewWithTag(i);
            if (child != null) {
                TextView blank = (TextView) child.findViewById(R.id.tv_blank);
                switch (mode) {
                    case 1: //fill blanks
                        blank.setText(words[i].trim());
                        blank.setVisibility(View.VISIBLE);
                        break;
                    case 2: //right answer
                        blank.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green));
                        blank.setTextColor(getResources().getColor(R.color.colorWhite));
                        break;
                    case 3: //wrong answer
                        blank.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red));
                        blank.setTextColor(getResources().getColor(R.color.colorWhite));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (QuestionHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    public void showShowcase(int step) {

        View topCard = cardLayout.getTopCard();
        showcaseFragment = host.getShowcaseFragment();

        switch (step) {

            case 1:
                View question = topCard.findViewById(R.id.grammar_rev_text_content);
                new ShowcaseViewNew.Builder()
                        .setShowcaseView(showcaseFragment.getShowcaseView())
                        .setTarget(question)
                        .setTitleStyle(18, R.color.colorWhite, Typeface.BOLD, Gravity.CENTER)
                        .setHighlightStyle(R.color.showcaseViewInnerDotColor, R.color.showcaseViewOuterDotColor, 20, 0, Gravity.BOTTOM)
                        .setDescription("You have to translate this to English", 18, R.color.colorWhite, Typeface.NORMAL, R.color.showcaseViewHintColor, 16, Gravity.BOTTOM)
                        .show();
                break;

            case 2:
                View layout = topCard.findViewById(R.id.grammar_revision_layout_question);
                new ShowcaseViewNew.Builder()
                        .setShowcaseView(showcaseFragment.recreateShowcaseView())
                        .setTarget(layout)
                        .addHighlight(topCard, 2, 10)
                        .setHighlightStyle(R.color.showcaseViewInnerDotColor, R.color.showcaseViewOuterDotColor, 24, 0, Gravity.BOTTOM)
                        .setDescription("You have to fill this blank to translate correctly", 18, R.color.colorWhite, Typeface.NORMAL, R.color.showcaseViewHintColor, 16, Gravity.BOTTOM)
                        .show();
                break;

            case 3:
                View option = option1;
                new ShowcaseViewNew.Builder()
                        .setShowcaseView(showcaseFragment.recreateShowcaseView())
                        .setTarget(option)
                        .addHighlight(option, 2, 32)
                        .setHighlightStyle(R.color.showcaseViewInnerDotColor, R.color.showcaseViewOuterDotColor, 20, -20, Gravity.TOP)
                        .setDescription("Tap on the right answer and you\u2019re done!", 18, R.color.colorWhite, Typeface.NORMAL, R.color.showcaseViewHintColor, 16, Gravity.TOP)
                        .show();
                break;

            default:
                break;
        }
    }


    /**
     * The calls this fragment makes to its activity. getRevisions and getNativeSentence must
     * already return data when onActivityCreated builds the cards.
     */
    public interface QuestionHost {

        String getConcept();
        void hideProgress();
        List<GrammarRevision> getRevisions();
        ShowcaseFragment getShowcaseFragment();
        void updateProgress(int score, int index);
        void showResult(int score, String message);
        void showCorrectAnswer(String sentence);
        String getNativeSentence(int position);
    }
}
