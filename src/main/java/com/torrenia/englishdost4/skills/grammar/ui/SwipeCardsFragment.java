/*
 * Runs a yes/no card quiz over every card in the shared SwipeCardsHost.cards list, scoring each
 * tap against the top card's rightWrong flag. A tap shows a smiley on the top card and disables
 * both buttons; after a 300 ms fade-in the host receives a progress event, and the buttons come
 * back when the card layout reports a dismissed card. When the layout runs out of cards, the
 * points, correct count and card count go to the host in a GrammarCardsEndedEvent. Counters are
 * instance fields, so each new fragment starts from zero. The host is the attaching context, cast
 * in onAttach.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.customviews.CardLayout;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AnimationHelper;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;
import com.torrenia.englishdost4.skills.grammar.adapters.GrammarCardAdapter;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;

import java.util.ArrayList;
import java.util.List;

public class SwipeCardsFragment extends BaseFragment implements View.OnClickListener {
    protected CardLayout cardLayout;
    private View yesButton, noButton;

    /**
     * Counts every tap, including taps where no top card was found.
     */
    protected int answerCount = 0;
    /**
     * Set from the card list size in setupCards, and 0 until then.
     */
    protected int totalCards;
    protected int points = 0;
    protected int correctCount=0;
    private ImageView feedbackView;
    protected View rootView;
    /**
     * The attaching context, cast in onAttach, so it is set before onActivityCreated and onResume
     * run.
     */
    private SwipeCardsHost listener;


    public SwipeCardsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflate here; the cards are set up in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_grammar, container, false);
        return rootView;
    }

    /**
     * Views are looked up here rather than in onCreateView. The adapter gets the whole list, so an
     * adapter position is also an index into SwipeCardsHost.cards, which onAnswer and
     * isCurrentCardYes rely on.
     */
    protected void setupCards() {
        findViews();
        List<GrammarActivityTinder> tmpCards = SwipeCardsHost.cards;
        totalCards= tmpCards.size();
        GrammarCardAdapter cardAdapter = new GrammarCardAdapter(getActivity(),
                tmpCards,
                R.layout.card_grammar);


        cardLayout.setAdapter(cardAdapter);
    }

    protected void findViews() {
        cardLayout = (CardLayout) rootView.findViewById(R.id.card_layout);
        yesButton = rootView.findViewById(R.id.btn_yes);
        noButton = rootView.findViewById(R.id.btn_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    protected void setCallbacks() {
        cardLayout.setEventCallback(new CardLayout.CardEventCallback() {
            @Override
            public void onCardsExhausted() {
                // Sends the end event once the layout has shown every card.
                submitAnswer();
            }

            @Override
            public void onCardDismissed() {
                showAnswerButtons();
            }
        });
    }


    protected void showAnswerButtons() {
        AnimationHelper.enableViews(yesButton, noButton);
    }


    /**
     * Reports totalCards as the question count, not answerCount.
     */
    protected void submitAnswer() {
        AnimationHelper.disableViews(yesButton, noButton);
        listener.onCardsEnded(new GrammarCardsEndedEvent(
                points,correctCount,totalCards));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When canContinue() is false, no views are bound here, so cardLayout and both buttons
        // stay null.
        if (canContinue()) {
            setupCards();
            setCallbacks();
        }
    }

    @Override
    public void onResume() {
        // Reports current progress with false as the last argument; the per-answer report in
        // animateFeedback passes true.
        super.onResume();
        ((SwipeCardsHost)getActivity()).onRoundFinished(
                new EventGrammarProgress(points,answerCount,totalCards,false));
    }

    @Override
    public void onClick(View v) {
        AnimationHelper.playFeedbackAnimation(v);
        // The default branch still disables both buttons, though only the Yes and No buttons
        // register this listener.
        switch (v.getId()) {
            case R.id.btn_yes:
                onAnswer(isCurrentCardYes());
                break;
            case R.id.btn_no:
                onAnswer(!isCurrentCardYes());
                break;
            default:
                break;
        }

        // Disable both Yes and No buttons until next card is shown
        AnimationHelper.disableViews(yesButton, noButton);

    }

    /**
     * Scores using the top card's adapter position as the index into cards. For example, a top
     * card at position 4 with a contentScore of 10 adds 10 to points.
     */
    protected void onAnswer(boolean rightAnswer) {
        if (rightAnswer) {
            int cardIndex = cardLayout.getCurTopCardPositionInAdapter();
            points = points + SwipeCardsHost.cards.get(cardIndex).contentScore;
            correctCount++;
            showFeedback(true);
        } else {
            showFeedback(false);
        }

    }

    protected boolean isCurrentCardYes() {
        int cardIndex = cardLayout.getCurTopCardPositionInAdapter();
        // A rightWrong value of 1 makes Yes correct; any other value makes No correct.
        return SwipeCardsHost.cards.get(cardIndex).rightWrong == 1;
    }

    private void showFeedback(boolean correct) {
        // Counted before the top-card check, so answerCount still grows when no card is on top.
        answerCount++;
        CardView topCard = (CardView) cardLayout.getTopCard();
        if (topCard != null) {
            feedbackView = (ImageView) topCard.findViewById(R.id.iv_feedback);
            if (correct) {
                feedbackView.setImageResource(R.drawable.smilie_green);
            } else {
                feedbackView.setImageResource(R.drawable.smilie_red);
            }
            feedbackView.setVisibility(View.VISIBLE);
            // Show feedback ImageView before card is dismissed from screen
            animateFeedback(feedbackView);
        }
    }

    private void animateFeedback(View v) {
        v.setAlpha(0f);
        // The host is told of progress only when the 300 ms fade-in finishes.
        v.animate().alpha(1f).setDuration(300L).setListener(new FragmentAnimatorListener(this) {
            @Override
            public void onAnimationFinished(Animator animation) {
               listener.onRoundFinished(new EventGrammarProgress(points,answerCount,totalCards,true));
            }
        });
    }



    public void resetCardsIfAnswered() {
        // Dismisses the top card only once at least one answer has been given.
        if (answerCount != 0) {
            cardLayout.dismissTopCard();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SwipeCardsHost fails here with a ClassCastException that
        // includes the context's description.
        try {
            listener = (SwipeCardsHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    /**
     * Its cards field is implicitly static and final, so every host and fragment reads one shared
     * list.
     */
    public interface SwipeCardsHost {
        void onCardsEnded(GrammarCardsEndedEvent event);
        void onRoundFinished(EventGrammarProgress event);
        List<GrammarActivityTinder> cards= new ArrayList<GrammarActivityTinder>();
    }

}
