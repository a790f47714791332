/*
 * Runs a yes/no card quiz that passes as soon as three cards are answered correctly in a row, and
 * fails when the cards run out or a streak of three can no longer be reached. A tap scores the top
 * card against its rightWrong flag, updates the streak and its three indicator views, and shows a
 * smiley. The end of the smiley's fade-in drives the next step: finishing the round, asking the
 * host for remedial content, or dismissing the card. Points, position and counts are static, so
 * they outlive the fragment and let a new instance resume at cardIndex; finishRound zeroes them
 * after reporting. The activity must implement StreakCardsHost.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.customviews.CardLayout;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;
import com.torrenia.englishdost4.skills.grammar.adapters.GrammarCardAdapter;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;

import java.util.ArrayList;
import java.util.List;

public class StreakCardsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Result of the latest tap. It decides whether onCardDismissed re-enables the buttons and
     * whether advanceAfterFeedback asks for remedial content.
     */
    private boolean lastAnswerCorrect;
    /**
     * Result of the tap before the current one; a correct answer extends the streak only when this
     * is true.
     */
    private boolean previousAnswerCorrect;

    private View streak1View;
    private View streak2View;
    private View streak3View;
    private CardLayout cardLayout;
    private ImageButton yesButton;
    private ImageButton noButton;
    /**
     * Count of consecutive correct answers, where 3 ends the round as a pass. It is an instance
     * field, so unlike the static counters it restarts at 0 in every new fragment.
     */
    private int streak = 0;
    /**
     * Static, so it is shared by all instances and kept across fragment recreation until
     * finishRound resets it.
     */
    public static int points = 0;
    /**
     * Index into the host's cards of the card being answered. showFeedback advances it after each
     * tap.
     */
    public static int cardIndex = 0;
    public static int answeredCount;
    public static int correctCount = 0;
    private ImageView feedbackView;
    private Animation feedbackAnimation;

    public StreakCardsFragment() {
        // empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflate and bind views here; the cards are set up in onActivityCreated.
        View rootView = inflater.inflate(R.layout.fragment_grammar_ab, container, false);
        cardLayout = (CardLayout) rootView.findViewById(R.id.card_layout);
        yesButton = (ImageButton) rootView.findViewById(R.id.btn_yes);
        noButton = (ImageButton) rootView.findViewById(R.id.btn_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        streak1View = rootView.findViewById(R.id.streak1);
        streak2View = rootView.findViewById(R.id.streak2);
        streak3View = rootView.findViewById(R.id.streak3);
        return rootView;
    }

    private void setupCards() {
        // The adapter gets only the cards from cardIndex to the end, so a recreated fragment
        // resumes at the first unanswered card. subList throws IndexOutOfBoundsException if
        // cardIndex exceeds the list size.
        FragmentActivity context = getActivity();
        List<GrammarActivityTinder> tmpCards = ((StreakCardsHost) getActivity()).cards.subList(cardIndex, ((StreakCardsHost) getActivity()).cards.size());
        GrammarCardAdapter cardAdapter = new GrammarCardAdapter(context,
                tmpCards,
                R.layout.card_grammar);
        cardLayout.setAdapter(cardAdapter);
    }

    private void setCallbacks() {
        cardLayout.setEventCallback(new CardLayout.CardEventCallback() {
            @Override
            public void onCardsExhausted() {
                // Running out of cards ends the round as failed.
                finishRound(true);
            }

            @Override
            public void onCardDismissed() {
                // After a wrong answer the buttons stay disabled; the host moves through
                // onShowRemedial instead.
                if(lastAnswerCorrect) {
                    enableButtons();
                }
            }
        });
    }

    /**
     * Buttons are disabled first so no tap lands after the result is sent. The event is built from
     * the counters before they are zeroed, and zeroing cardIndex makes the next setup start from
     * the first card.
     */
    private void finishRound(boolean failed) {
        disableButtons();
        ((StreakCardsHost) getActivity()).onCardsEnded(new GrammarCardsEndedEvent(
                points, correctCount, answeredCount,failed));
        correctCount = 0;
        answeredCount = 0;
        cardIndex = 0;
        points = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When canContinue() is false, no adapter or callbacks are set, so taps and card events
        // have nothing to act on.
        if (canContinue()) {
            setupCards();
            setCallbacks();
        }
    }

    /**
     * Reports the stored progress with false as the last argument; the per-answer report in
     * animateFeedback passes true.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((StreakCardsHost)getActivity()).onRoundFinished(
                new EventGrammarProgress(points,cardIndex,answeredCount,false));
    }

    /**
     * The scale animation is loaded once and reused for both buttons, with an overshoot tension of
     * 2.0.
     */
    public void playFeedbackAnimation(View v) {
        // Load the animation on first use
        if (feedbackAnimation == null) {
            feedbackAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.feedback_scale_animation);
            feedbackAnimation.setInterpolator(new OvershootInterpolator(2.0f));
        }
        v.startAnimation(feedbackAnimation);
    }

    @Override
    public void onClick(View v) {
       playFeedbackAnimation(v);
       // isCurrentCardYes runs before onAnswer because onAnswer, through showFeedback, moves
       // cardIndex to the next card. Both buttons then stay off until a correct answer's card is
       // dismissed.
       if(v.getId()==R.id.btn_yes) {
           onAnswer(isCurrentCardYes());
           disableButtons();
       }
       else if(v.getId()==R.id.btn_no) {
           onAnswer(!isCurrentCardYes());
           disableButtons();

       }
    }

    /**
     * The streak is updated before scoring. Points are read at cardIndex before showFeedback
     * increments it. For example, at cardIndex 2 with a contentScore of 5, points rise by 5 and
     * cardIndex becomes 3.
     */
    private void onAnswer(boolean correct) {
        lastAnswerCorrect = correct;
        updateStreak(lastAnswerCorrect);
        if (correct) {
            int cardIndex = cardLayout.getCurTopCardPositionInAdapter();
            // The local cardIndex above shadows the static field, so the class-qualified name is
            // what reads the shared index here.
            points = points + ((StreakCardsHost) getActivity()).cards.get(StreakCardsFragment.cardIndex).contentScore;
            correctCount++;
            showFeedback(true);
        } else {
            showFeedback(false);
        }
        answeredCount++;
    }

    /**
     * Correct, correct, wrong, correct gives streaks of 1, 2, 0, 1. After a wrong answer
     * previousAnswerCorrect is false, so the next correct answer restarts at 1.
     */
    private void updateStreak(boolean correct) {
        if (correct) {
            streak = previousAnswerCorrect ? streak+1 : 1;
        } else {
            streak = 0;
        }
        updateStreakViews();
        previousAnswerCorrect = correct;
    }

    private void updateStreakViews() {
        // All three views are re-enabled first so a lower streak clears the indicators lit
        // earlier.
        streak1View.setEnabled(true);
        streak2View.setEnabled(true);
        streak3View.setEnabled(true);
        // The cases fall through. A streak of 3 disables all three views, 2 disables streak2 and
        // streak1, and 1 disables only streak1; 0 or any other value leaves all three enabled.
        switch (streak) {
            case 3:
                streak3View.setEnabled(false);
            case 2:
                streak2View.setEnabled(false);
            case 1:
                streak1View.setEnabled(false);
            default:
                break;
        }
    }

    private boolean isCurrentCardYes() {
        // A rightWrong value of 1 makes Yes the correct answer; any other value makes No correct.
        return ((StreakCardsHost) getActivity()).cards.get(StreakCardsFragment.cardIndex).rightWrong == 1;
    }

    /**
     * Called after showFeedback has advanced cardIndex, so it gives the index of the card just
     * answered.
     */
    private int previousCardIndex() {
        return cardIndex - 1;
    }

    private void showFeedback(boolean correct) {
        // cardIndex advances even when there is no top card. In that case no animation runs, so
        // advanceAfterFeedback and the dismissal never happen for this tap.
        cardIndex++;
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

    private void disableButtons() {
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
    }

    public void enableButtons() {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
    }

    /**
     * After a 950 ms fade-in, the end callback runs three steps in order: decide the outcome,
     * report progress with true, then dismiss the top card. Because finishRound zeroes cardIndex,
     * a finished round leaves its last card undismissed.
     */
    private void animateFeedback(View v) {
        v.setAlpha(0f);
        v.animate().alpha(1f).setDuration(950L).setListener(new FragmentAnimatorListener(this) {
            @Override
            public void onAnimationFinished(Animator animation) {
                advanceAfterFeedback();
                ((StreakCardsHost)getActivity()).onRoundFinished(
                        new EventGrammarProgress(points,cardIndex,answeredCount,true));
                resetCardsIfAnswered();
            }
        });
    }

    private void advanceAfterFeedback() {
        // The streak is checked first, so a pass wins even when the card-count test would fail.
        // Remedial content is requested only when the round continues after a wrong answer. A
        // correct continuing answer needs nothing here, because the dismissal that follows
        // re-enables the buttons.
        if (streak == 3) {
            finishRound(false);
        } else if (!hasEnoughCardsLeft()) {
            finishRound(true);
        } else if (!lastAnswerCorrect) {
            ((StreakCardsHost) getActivity()).onShowRemedial(previousCardIndex());
        }
    }

    // Whether a streak of three can still be reached with the remaining cards
    private boolean hasEnoughCardsLeft() {
        // Worked case: after answering the card at index 7, cardIndex is 8 and previousCardIndex()
        // is 7, so the sum is 10 - 7 - 1 + streak = 2 + streak. With a streak of 0 the round ends
        // failed; with a streak of 1 it goes on.
        return 10 - previousCardIndex() - 1 + streak >= 3;
    }

    public void resetCardsIfAnswered() {
        // A cardIndex of 0 means nothing has been answered, or finishRound has just reset the
        // round.
        if (cardIndex != 0) {
            cardLayout.dismissTopCard();
        }
    }

    /**
     * Writes the static field, so the new index applies to every instance and to the next
     * setupCards sublist.
     */
    public void setCardIndex(int newIndex) {
        cardIndex = newIndex;
    }

    /**
     * Its cards field is implicitly static and final: one list shared by every host and read
     * through this interface by setupCards, onAnswer and isCurrentCardYes.
     */
    public interface StreakCardsHost {
        void onCardsEnded(GrammarCardsEndedEvent event);
        void onRoundFinished(EventGrammarProgress event);
        void onShowRemedial(int cardIndex);
        List<GrammarActivityTinder> cards= new ArrayList<GrammarActivityTinder>();
    }
}
