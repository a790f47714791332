/*
 * Runs a word-ordering exercise for one sentence. The sentence's words appear as shuffled buttons;
 * tapping one copies it, in tap order, into a drop area, and tapping a copy sends it back. Once
 * every word is placed, the result view gets the share of words in the right position. When the
 * result view reports back, the fragment gives the host the words that sit between correct
 * neighbours and asks it to show the full sentence. The sentence id comes from the arguments and
 * is also the index passed to the host's getSentence and getPrompt.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.customviews.WrapLayout;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.games.conversation.data.NativeSentence;
import com.torrenia.englishdost4.games.conversation.data.Sentence;
import com.torrenia.englishdost4.games.conversation.views.DragDropResultView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DragDropFragment extends BaseFragment implements DragDropResultView.ResultListener{

    private WrapLayout dragArea;
    private WrapLayout dropArea;
    private TextView questionText;
    private DragDropCallbacks host;
    /**
     * Read from the arguments. Used both as the index into the host's sentences and prompts and as
     * the id reported back in onCorrectWordsChecked.
     */
    private int sentenceId;
    private String sentence;
    /**
     * Number of whitespace-separated words; the drop area is full when it has exactly this many
     * children.
     */
    private int wordCount;
    private DragDropResultView resultView;
    /**
     * Each place in the sentence as "previous word next", so a word that appears twice keeps the
     * neighbours of both places.
     */
    private Set<String> wordsWithNeighbours = new HashSet<>();

    public static DragDropFragment newInstance(int sentenceId) {
        DragDropFragment fragment = new DragDropFragment();
        Bundle args = new Bundle();
        args.putInt("SENTENCE_ID", sentenceId);
        fragment.setArguments(args);
        return fragment;
    }

    public DragDropFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_drag_drop, container, false);
        sentenceId = getArguments().getInt("SENTENCE_ID");
        AnalyticsLogger.debug("FragmentConverstaionDragDrop", "sentence id: "+sentenceId);
        dragArea = (WrapLayout) view.findViewById(R.id.layout_drag);
        dropArea = (WrapLayout) view.findViewById(R.id.layout_drop);
        questionText = (TextView) view.findViewById(R.id.tv_question);
        resultView = (DragDropResultView) view.findViewById(R.id.drv_drag_drop_result);
        resultView.setAnimationEndListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (DragDropCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            NativeSentence nativeSentence = host.getPrompt(sentenceId);
            questionText.setText(nativeSentence.text);
            setupWords();
            dragArea.getChildAt(0).setOnClickListener(addWordListener);
        }
    }



    private void setupWords() {
        Sentence sentenceObj = host.getSentence(sentenceId);
        sentence = sentenceObj.text;
        // Java's split keeps a leading empty string when the text starts with whitespace, and an
        // empty sentence gives one empty word.
        String[] words = sentence.split("\\s+");
        wordCount = words.length;
        ArrayList<TextView> drawareaButtons = new ArrayList<>(wordCount);
        for (int i = 0; i < wordCount; i++) {
            TextView button = createWordButton(words[i], i, addWordListener);
            drawareaButtons.add(button);

            wordsWithNeighbours.add((i > 0 ? words[i - 1] : "") + " " + words[i] + " "
                    + (i < wordCount - 1 ? words[i + 1] : ""));
        }
        // Shuffling happens after the loop, so each button's tag still holds its word's original
        // position.
        Collections.shuffle(drawareaButtons);
        for (TextView button : drawareaButtons) {
            dragArea.addView(button);
        }
    }

    /**
     * The tag links a drop copy to its original: both get the same tag, the word's original index.
     */
    private TextView createWordButton(String word, Object i, View.OnClickListener onClickListener) {
        TextView button = (TextView) LayoutInflater
                .from(getActivity()).inflate(R.layout.button_drag_drop, null);
        button.setText(word);
        button.setTag(i);
        button.setIncludeFontPadding(false);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(onClickListener);
        return button;
    }

    /**
     * Finds the original button by the shared tag, removes the copy and re-enables the original.
     * Dropping below the full count hides the result view.
     */
    private View.OnClickListener removeWordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView dragAreaButton = (TextView) dragArea.findViewWithTag(v.getTag());
            dropArea.removeView(v);
            dragAreaButton.setVisibility(View.VISIBLE);
            dragAreaButton.setEnabled(true);
            if (dropArea.getChildCount() != wordCount) {
                resultView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Adds a copy at the end of the drop area and hides the original with INVISIBLE, which keeps
     * its space, so the shuffled buttons do not move. Once the drop area holds wordCount words,
     * the score is computed and shown.
     */
    private View.OnClickListener addWordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView drop = createWordButton(((TextView)v).getText().toString(),
                    v.getTag(), removeWordListener);
            dropArea.addView(drop);
            v.setVisibility(View.INVISIBLE);
            v.setEnabled(false);
            ((DragDropCallbacks)getActivity()).onWordAdded();
            if (dropArea.getChildCount() == wordCount) {
                resultView.setVisibility(View.VISIBLE);
                resultView.setCorrectPercentage(calculateScore());
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is cast to DragDropCallbacks here and passed to onLayoutReady as the
        // callback.
        AppUtils.onLayoutReady(view, (DragDropCallbacks) getActivity());
    }

    private float calculateScore() {
        float score = 0;
        // This splits on any run of whitespace, like setupWords, so the positions compared match
        // the placed words.
        String[] chosenWords = sentence.split("\\s+");
        for (int i=0; i<dropArea.getChildCount(); i++) {
            String chosen = ((TextView)dropArea.getChildAt(i)).getText().toString();
            String actual = chosenWords[i];
            if (chosen.equals(actual)) {
                score++;
            }
        }
        return score / chosenWords.length;
    }

    /**
     * A placed word counts as correct when its current left and right neighbours match some place
     * in the sentence, so a correct inner stretch still counts after being shifted. For example,
     * with "a b c d" placed as "b c d a", only "c" matches, because "b c d" is in the set.
     */
    private List<String> getCorrectWords() {
        List<String> list = new ArrayList<>();
        for (int i=0; i<dropArea.getChildCount(); i++) {
            String word = ((TextView)dropArea.getChildAt(i)).getText().toString();
            String prevWord = i > 0 ?
                    ((TextView)dropArea.getChildAt(i - 1)).getText().toString() : "";
            String nextWord = i < dropArea.getChildCount() - 1 ?
                    ((TextView)dropArea.getChildAt(i + 1)).getText().toString() : "";
            if (wordsWithNeighbours.contains(prevWord + " " + word + " " + nextWord)) {
                list.add(word);
            }
        }
        return list;
    }

    @Override
    public void onResultReady(float percentage) {
        // Waits 100 ms after the result view reports, then hands over the correct words and the
        // full sentence; the percentage is not used here.
        resultView.postDelayed(new Runnable() {
            @Override
            public void run() {
                host.onCorrectWordsChecked(sentenceId, getCorrectWords());
                host.showSentence(new SpannableString(sentence));
            }
        }, 100);
    }

    /**
     * Implemented by the host activity; getSentence and getPrompt receive sentenceId as their
     * index.
     */
    public interface DragDropCallbacks {
        Sentence getSentence(int index);
        NativeSentence getPrompt(int index);
        void onCorrectWordsChecked(int index, List<String> words);
        void showSentence(Spannable sentence);
        void onWordAdded();
        void onSentenceFinished(int index);
    }
}
