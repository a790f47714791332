/*
 * Runs a sentence-building exercise. The English prompt sentence is split on spaces, its words
 * appear as shuffled buttons, and the user taps them in order to rebuild the sentence in
 * dropLayout. Each tap appends a copy to dropLayout and compares it with the word expected at that
 * position. A wrong word pulses red and is removed while locked blocks further taps. A right word
 * highlights the next expected one. After the last word the result view is shown, and its
 * onResultReady callback leads, 500 ms later, to onDragDropComplete on the host. words is filled
 * in onCreateView before populateWords builds the buttons in onActivityCreated.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.customviews.WrapLayout;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.games.conversation.views.ConversationNuxButton;
import com.torrenia.englishdost4.games.conversation.views.DragDropResultView;

import java.util.ArrayList;
import java.util.Collections;

public class SentenceBuilderFragment extends BaseFragment implements DragDropResultView
        .ResultListener {

    private WrapLayout dragLayout, dropLayout;
    private LinearLayout nuxHolder;
    private TextView titleText, questionText;
    private DragDropResultView resultView;
    private DragDropListener listener;
    /**
     * One click handler is shared by every word button in dragLayout.
     */
    private View.OnClickListener wordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // locked is true while a wrong word animates back, and taps are ignored during that
            // time.
            if (!locked) {
                final TextView droppedWord = createDropView(view); // don't change order, do this
                // first
                titleText.animate().alpha(0).setDuration(50);
                // This index equals the number of words already placed, because right words stay
                // and a wrong one is removed before the next tap is accepted. With two words
                // placed, the new word lands at index 2 and is checked against words[2].
                final int dropIndex = dropLayout.indexOfChild(droppedWord);
                // INVISIBLE rather than GONE keeps the other buttons in their places.
                view.setVisibility(View.INVISIBLE);
                view.setEnabled(false);

                final String correctAnswer = droppedWord.getText().toString();
                // The comparison uses text, not the tag, so repeated words in the sentence can be
                // placed in either order.
                if (!correctAnswer.equals(words[dropIndex])) { // wrong word
                    locked = true;
                    animateWordBack(droppedWord, view);
                } else {
                    // Every word has been placed correctly, so the result view is shown with a
                    // full score of 1.0 and will call onResultReady back.
                    if (dropLayout.getChildCount() == words.length) {
                        resultView.setVisibility(View.VISIBLE);
                        resultView.setAnimationEndListener(SentenceBuilderFragment.this);
                        resultView.setCorrectPercentage(1.0f);
                    } else {
                        // dropIndex + 1 is below words.length here, because the count check above
                        // failed.
                        highlightWord(dropIndex + 1);
                    }
                }
            }
        }
    };
    /**
     * Holds the words in target order. The split is on single spaces, so two spaces in a row would
     * produce an empty entry.
     */
    String[] words;
    boolean locked = false;

    /**
     * Pulses the dropped copy red, then removes it and restores the original button. locked is
     * cleared only when the animation ends.
     */
    private void animateWordBack(final TextView droppedWord, final View view) {
        ((ConversationNuxButton) droppedWord).playRedPulse(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                locked = false;
                dropLayout.removeView(droppedWord); // remove wrong word
                view.setVisibility(View.VISIBLE);  // restore the original word
                view.setEnabled(true);
            }
        });
    }

    /**
     * Copies the tapped button's text and tag, its original word index, into a new button appended
     * to the end of dropLayout.
     */
    private TextView createDropView(View view) {
        TextView droppedWord = (TextView) LayoutInflater.from(getActivity()).inflate
                (R.layout.btn_conversaton_nux, dropLayout, false);
        droppedWord.setText(((TextView) view).getText());
        droppedWord.setTag(view.getTag());
        droppedWord.setIncludeFontPadding(false);
        droppedWord.setGravity(Gravity.CENTER);

        dropLayout.addView(droppedWord);
        return droppedWord;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_nux, container, false);
        dragLayout = (WrapLayout) view.findViewById(R.id.layout_drag);
        dropLayout = (WrapLayout) view.findViewById(R.id.layout_drop);
        titleText = (TextView) view.findViewById(R.id.tv_conversation_nux_title);
        questionText = (TextView) view.findViewById(R.id.tv_conversation_nux_question);
        nuxHolder = (LinearLayout) view.findViewById(R.id.ll_conversation_nux_holder);
        resultView = (DragDropResultView) view.findViewById(R.id.drv_nux_drag_drop_result);

        titleText.setText(getString(R.string.instruction_conversation_help, CharacterData
                .getDisplayName(getContext())));

        questionText.setText(getString(R.string.conv_nux_ques_hindi, CharacterData.getDisplayName(getContext())));

        String desc = getString(R.string.conv_nux_ques_english, CharacterData.getCharacterName(getContext()));
        // The sentence is built from conv_nux_ques_english with the character name filled in.
        words = desc.split(" ");

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the first layout, the title fades in over 50 ms, waits 250 ms and rises over 800
        // ms. nuxHolder starts all_20dp lower and slides up while fading in, starting at 800 ms.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a view height of 1600, a title height of 100 and a spacing_84dp of
                // 84 px give 800 - 50 - 84 = 666, so the title moves up by 666 px.
                int goUupBy = view.getHeight() / 2 - titleText.getHeight() / 2 -
                        getResources().getDimensionPixelOffset(R.dimen.spacing_84dp);

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(titleText, View.ALPHA, 0, 1);
                fadeIn.setDuration(50);
                ObjectAnimator goUp = ObjectAnimator.ofFloat(titleText, View.TRANSLATION_Y,
                        -goUupBy);
                goUp.setDuration(800);
                goUp.setStartDelay(250);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(fadeIn, goUp);
                animatorSet.setInterpolator(new FastOutSlowInInterpolator());
                animatorSet.start();

                int slideUpBy = getResources().getDimensionPixelOffset(R.dimen.all_20dp);
                nuxHolder.setTranslationY(slideUpBy);
                nuxHolder.animate().translationYBy(-slideUpBy)
                        .alpha(1).setStartDelay(800).setDuration(600).setInterpolator(new FastOutSlowInInterpolator());


                // The listener is removed so the entrance animation runs only once.
                AppUtils.removeLayoutListener(view, this);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement DragDropListener makes the cast fail, and the
            // failure is rethrown.
            listener = (DragDropListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateWords();
    }

    /**
     * Builds one button per word, tagged with that word's index, shuffles the list, then adds the
     * buttons to dragLayout with the shared click handler.
     */
    private void populateWords() {
        int length = words.length;
        ArrayList<TextView> views = new ArrayList<>(length);

        for (int i = 0; i < length; i++) {
            TextView droppedWord = (TextView) LayoutInflater.from(getActivity()).inflate
                    (R.layout.btn_conversaton_nux, dragLayout, false);
            droppedWord.setText(words[i]);
            droppedWord.setTag(i);
            droppedWord.setIncludeFontPadding(false);
            droppedWord.setGravity(Gravity.CENTER);
            views.add(droppedWord);
        }
        Collections.shuffle(views);
        for (TextView droppedWord : views) {
            dragLayout.addView(droppedWord);
            droppedWord.setOnClickListener(wordClickListener);
        }

        // The first expected word is highlighted to start.
        highlightWord(0);
    }

    private void highlightWord(int index) {
        // Every child whose text equals words[index] gets the heartbeat, so repeated words pulse
        // together.
        for (int i = 0; i < dragLayout.getChildCount(); i++) {
            ConversationNuxButton view = (ConversationNuxButton) dragLayout.getChildAt(i);
            if (view.getText().toString().equals(words[index])) {
                view.startHeartbeatAnimation();
            }
        }
    }

    @Override
    public void onResultReady(float correctPercentage) {
        // The percentage argument is not used here; the host is notified 500 ms later through a
        // post on questionText.
        questionText.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onDragDropComplete();
            }
        }, 500);
    }

    public interface DragDropListener {
        void onDragDropComplete();
    }
}
