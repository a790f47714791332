/*
 * Remedial exercise: shows the question word and an example sentence split into tappable words,
 * and the user must tap the word at the first answer position. Data comes from the host through
 * RemedialListener on each resume and again after each solved sentence, so the host can feed one
 * sentence after another; when it returns no question or no data, the continue button is shown
 * instead. A wrong tap marks that word and shows a red smiley with a retry toast; a right tap
 * highlights every answer position, fades in a green smiley for 1600 ms, reports success and loads
 * again.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.customviews.WrapLayout;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;
import com.torrenia.englishdost4.skills.vocabulary.db.Word;
import com.torrenia.englishdost4.skills.vocabulary.db.WordExampleNative;

public class RemedialFragment extends BaseFragment implements View.OnClickListener {
    private TextView questionText;
    private WrapLayout wordLayout;
    private ImageView smileyImage;
    private Button continueButton;
    /**
     * Tags of the words at the answer positions, as strings in the same form addWordViews assigns,
     * e.g. {"2","5"}.
     */
    private String[] expectedTags;

    private Word question;
    private WordExampleNative remedialData;
    private RemedialListener listener;

    private View.OnClickListener wordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps are ignored until loadRemedial has obtained data.
            if (remedialData != null) {
                // Clearing first keeps at most one wrongly chosen word selected at a time.
                clearSelections();
                if (isCorrectWord(view)) {
                    highlightExpected();
                    showSuccess();
                } else {
                    view.setSelected(true);
                    smileyImage.setImageResource(R.drawable.smilie_red);
                    smileyImage.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocab_remedial, container, false);
        questionText = (TextView) view.findViewById(R.id.tv_question);
        wordLayout = (WrapLayout) view.findViewById(R.id.layout_words);
        smileyImage = (ImageView) view.findViewById(R.id.iv_smilie);

        continueButton = (Button) view.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRemedial();
    }

    private void loadRemedial() {
        question = listener.getQuestion();
        remedialData = listener.getRemedialData();
        if (question != null && remedialData != null) {
            wordLayout.removeAllViews();
            questionText.setText(question.text);
            smileyImage.setVisibility(View.INVISIBLE);
            // comma-separated 1-based positions of the answer words in the sentence
            if (remedialData.answerPositions.contains(",")) {
                // Only the whole string is trimmed, so "2,5" yields "2" and "5" while a space
                // after a comma stays inside the element and then matches no word tag.
                expectedTags = remedialData.answerPositions.trim().split(",");
            } else {
                expectedTags = new String[1];
                expectedTags[0] = remedialData.answerPositions.trim();
            }

            addWordViews(remedialData.sentence);
        } else {
            // Reached both when data is missing on first load and after the last sentence, since
            // showSuccess calls loadRemedial again.
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    private void addWordViews(String sentence) {
        // Splitting on a single space means two adjacent spaces produce an empty word that still
        // takes a position.
        String[] words = sentence.trim().split(" ");
        for (int i = 0; i < words.length; i++) {
            TextView word = new TextView(getActivity());
            word.setText(words[i]);
            word.setBackgroundResource(R.drawable.bottom_line);
            word.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_black_yellow));
            word.setTextSize(24.0f);
            word.setGravity(Gravity.CENTER);
            word.setOnClickListener(wordClickListener);
            word.setTag("" + (i + 1));
            wordLayout.addView(word);
        }
    }

    private void clearSelections() {
        for (int i = 0; i < wordLayout.getChildCount(); i++) {
            View word = wordLayout.getChildAt(i);
            if (word != null) {
                word.setSelected(false);
            }
        }
    }

    // only the first expected position counts as the answer
    private boolean isCorrectWord(View view) {
        // A missing tag or an empty expectedTags counts as a wrong answer instead of throwing.
        String wordTag = (String) view.getTag();
        if (expectedTags != null && expectedTags.length >= 1 && wordTag != null) {
            return wordTag.equals(expectedTags[0]);
        }
        return false;
    }

    private void highlightExpected() {
        if (expectedTags != null) {
            for (int index = 0; index < expectedTags.length; index++) {
                // findViewWithTag finds the word whose tag equals the string, so every listed
                // position gets marked even though only the first had to be tapped.
                View word = wordLayout.findViewWithTag(expectedTags[index]);
                if (word != null) {
                    word.setSelected(true);
                }
            }
        }
    }

    private void showSuccess() {
        smileyImage.setImageResource(R.drawable.smilie_green);
        smileyImage.setVisibility(View.VISIBLE);

        smileyImage
                .animate()
                .alpha(1.0f)
                .setDuration(1600L)
                .setListener(new FragmentAnimatorListener(this) {
                    @Override
                    public void onAnimationFinished(Animator animation) {
                        // The host is told first, so the getQuestion and getRemedialData calls
                        // inside loadRemedial can already return the next item or null.
                        listener.onRemedialSolved();
                        loadRemedial();
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (RemedialListener) context;
        } catch (ClassCastException castException) {
            // Rejects a host without RemedialListener at attach time.
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                listener.onRemedialContinue();
                break;
        }
    }

    public interface RemedialListener {
        Word getQuestion();

        WordExampleNative getRemedialData();

        void onRemedialSolved();

        void onRemedialContinue();
    }
}
