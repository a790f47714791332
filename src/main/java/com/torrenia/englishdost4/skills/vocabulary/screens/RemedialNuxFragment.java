/*
 * Guided first round of the remedial exercise: it lays out the example sentence as words, wires a
 * click listener to the word at the first answer position and asks the CustomViewFragment helper
 * to point at it. Tapping that word highlights all answer positions, fades in a smiley for 1600 ms
 * and then reports to the host. When no word sits at the first answer position, the host is told
 * through onNoCorrectWord instead; setHelper must have been called before onResume whenever such a
 * word exists.
 */
package com.torrenia.englishdost4.skills.vocabulary.screens;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.customviews.WrapLayout;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.fragment.CustomViewFragment;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;
import com.torrenia.englishdost4.skills.vocabulary.db.Word;
import com.torrenia.englishdost4.skills.vocabulary.db.WordExampleNative;

public class RemedialNuxFragment extends BaseFragment {

    private TextView questionText;
    private WrapLayout wordLayout;
    private ImageView smileyImage;
    private String[] expectedTags;
    private View questionLayout;
    /**
     * The one word view given correctWordClickListener; null means the sentence had no word at the
     * first answer position.
     */
    private TextView correctWordView;

    private WordExampleNative remedialData;
    private RemedialNuxListener listener;
    private CustomViewFragment helper;

    private View.OnClickListener correctWordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The host hears of the tap at once, while onRemedialSolved waits for the animation;
            // setting a single text colour on the tapped word replaces its black/yellow state
            // list, so it stays yellow whatever its selection state.
            listener.onWordSelected();
            highlightExpectedWords();
            ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorYellow));
            showSmileyAnimated();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocab_remedial_nux, container, false);
        questionLayout = view.findViewById(R.id.layout_question);
        questionText = (TextView) view.findViewById(R.id.tv_question);
        smileyImage = (ImageView) view.findViewById(R.id.iv_smilie);
        wordLayout = (WrapLayout) view.findViewById(R.id.layout_words);

        return view;
    }

    public interface RemedialNuxListener {
        Word getQuestion();

        WordExampleNative getRemedialData();

        void onRemedialSolved();

        void onWordSelected();

        void onNoCorrectWord();
    }

    public void setHelper(CustomViewFragment helper) {
        this.helper = helper;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadNux();
    }

    private void loadNux() {
        Word question = listener.getQuestion();
        remedialData = listener.getRemedialData();
        // With no question or data nothing is rebuilt and the views already on screen stay as they
        // are.
        if (question != null && remedialData != null) {
            wordLayout.removeAllViews();
            questionText.setText(question.text);
            smileyImage.setVisibility(View.INVISIBLE);

            buildWordViews();

        }
    }

    private void buildWordViews() {
        // comma-separated 1-based positions of the answer words in the sentence
        if (remedialData.answerPositions.contains(",")) {
            // e.g. "3,4" gives {"3","4"}; a value without a comma becomes a single tag.
            expectedTags = remedialData.answerPositions.trim().split(",");
        } else {
            expectedTags = new String[1];
            expectedTags[0] = remedialData.answerPositions.trim();
        }

        // The sentence is not trimmed here, so a leading space produces an empty first word that
        // takes position 1.
        String[] words = remedialData.sentence.split(" ");
        for (int i = 0; i < words.length; i++) {
            TextView word = new TextView(getActivity());
            word.setText(words[i]);
            word.setBackgroundResource(R.drawable.bottom_line);
            word.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_black_yellow));
            word.setTextSize(24.0f);
            word.setGravity(Gravity.CENTER);

            // only the first answer word is clickable in the tutorial
            if (expectedTags[0].equals("" + (i + 1))) {
                // Example: for "we sit on chairs" with answerPositions "4", only "chairs" gets the
                // listener and becomes correctWordView.
                word.setOnClickListener(correctWordClickListener);
                correctWordView = word;
            }
            word.setTag("" + (i + 1));
            wordLayout.addView(word);
        }

        showTutorialHint();
    }

    private void showTutorialHint() {
        if (correctWordView == null) {
            // Happens when the first answer position is past the end of the sentence, e.g. "7" for
            // a five-word sentence, leaving nothing to tap.
            listener.onNoCorrectWord();
        }else {
            helper.resetCustomView();
            // The hint text is the word itself followed by the choose-correct string resource.
            helper.highlightView(correctWordView, 1, correctWordView.getText() + " " + getString(R.string.txt_choose_correct), 2);
            helper.unhighlightView(questionLayout, 3, "", 1);
            helper.hideCustomView();
        }
    }

    private void highlightExpectedWords() {
        if (expectedTags != null) {
            for (int index = 0; index < expectedTags.length; index++) {
                View word = wordLayout.findViewWithTag(expectedTags[index]);
                if (word != null) {
                    word.setSelected(true);
                }
            }
        }
    }

    private void showSmileyAnimated() {
        smileyImage.setVisibility(View.VISIBLE);

        smileyImage
                .animate()
                .alpha(1.0f)
                .setDuration(1600L)
                .setListener(new FragmentAnimatorListener(this) {
                    @Override
                    public void onAnimationFinished(Animator animation) {
                        // Both callbacks fire only after the smiley has faded in, onRemedialSolved
                        // first and then onNoCorrectWord.
                        listener.onRemedialSolved();
                        listener.onNoCorrectWord();
                    }
                });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rejects a host that does not implement RemedialNuxListener at attach time.
            listener = (RemedialNuxListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }
}
