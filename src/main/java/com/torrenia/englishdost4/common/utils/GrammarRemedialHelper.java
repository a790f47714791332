/*
 * Builds and runs a fill-in-the-blank exercise on two FlowLayouts. The static methods build the
 * starting items. An instance then tracks each blank's word index, its expected word, and the word
 * placed in it, which is null while empty. prepareLayouts or initBlanks must run before the other
 * instance methods. A word always goes into the first empty blank; option buttons carry their
 * position as an Integer tag and blank buttons their word index.
 */
package com.torrenia.englishdost4.common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.skills.grammar.db.GrammarRemedialPractice;
import com.torrenia.englishdostlib.views.FlowLayout;
import com.torrenia.englishdostlib.views.FlowLayout.FlowItem;
import com.torrenia.englishdostlib.views.FlowLayout.ItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fill-in-the-blank sentences: the sentence as words and blanks (the 1-based word positions of the
 * practice), option words to tap into the next free blank, and tapping a placed word back out.
 */
public class GrammarRemedialHelper {

    /**
     * Parallel lists indexed by blank number, in the order of the practice's positions; entry k of
     * each list describes the same blank.
     */
    private final List<Integer> blankIndexes = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private final List<String> placed = new ArrayList<>();

    /**
     * The option words as buttons, in random order.
     */
    public static List<FlowItem> createOptionButtons(List<String> words, View.OnClickListener listener) {
        List<String> shuffled = new ArrayList<>(words);
        Collections.shuffle(shuffled);
        List<FlowItem> items = new ArrayList<>();
        for (String word : shuffled) {
            // The shuffled copy leaves the caller's list unchanged; trimming removes stray spaces
            // from the button labels.
            items.add(new FlowItem(word.trim(), ItemType.BUTTON, listener));
        }
        return items;
    }

    /**
     * One item per word of the sentence: the word itself, or an empty blank at a blank position.
     */
    public static List<FlowItem> createBlankLayout(GrammarRemedialPractice practice) {
        List<Integer> blanks = blankPositions(practice);
        String[] words = practice.sentence.trim().split("\\s+");
        List<FlowItem> items = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            items.add(blanks.contains(i) ? new FlowItem("", ItemType.BLANK, null)
                    : new FlowItem(words[i], ItemType.TEXT, null));
        }
        return items;
    }

    public void initBlanks(GrammarRemedialPractice practice) {
        String[] words = practice.sentence.trim().split("\\s+");
        blankIndexes.clear();
        answers.clear();
        placed.clear();
        for (int index : blankPositions(practice)) {
            blankIndexes.add(index);
            // Only whitespace splits the sentence, so the expected word keeps its punctuation and
            // an option must match it exactly, full stop included.
            answers.add(words[index]);
            placed.add(null);
        }
    }

    public List<FlowItem> prepareLayouts(GrammarRemedialPractice practice) {
        initBlanks(practice);
        return createBlankLayout(practice);
    }

    /**
     * Whether the word fits the next free blank.
     */
    public boolean isCorrect(Button button) {
        // Only the first empty blank is checked, so words must be placed in order; when no blank
        // is empty the result is false.
        int next = placed.indexOf(null);
        return next != -1 && answers.get(next).equals(button.getText().toString());
    }

    public boolean isComplete() {
        return !placed.contains(null);
    }

    public void moveToBlank(Button button, Animation animation, FlowItem.ItemAnimationListener listener,
                            View.OnClickListener blankListener, FlowLayout blanks, FlowLayout options) {
        moveToBlankAt(button, animation, listener, blankListener, blanks, options, R.drawable.selector_btn_options);
    }

    /**
     * Puts the tapped option word into the next free blank, drawn on backgroundRes, and hides the
     * option.
     */
    public void moveToBlankAt(Button button, Animation animation, FlowItem.ItemAnimationListener listener,
                              View.OnClickListener blankListener, FlowLayout blanks, FlowLayout options,
                              int backgroundRes) {
        // Returns without change when every blank is already filled, so extra taps are ignored.
        int next = placed.indexOf(null);
        if (next == -1) return;
        String word = button.getText().toString();
        placed.set(next, word);
        FlowItem blank = new FlowItem(word, ItemType.BLANK, blankListener, View.VISIBLE, animation, listener);
        blank.setBackgroundRes(backgroundRes);
        // blankIndexes turns the blank number into a word index, which is the blank item's
        // position in the blanks layout.
        blanks.replaceItem(blankIndexes.get(next), blank);

        // The option is hidden instead of removed, so the positions and tags of the other options
        // stay valid.
        int option = (Integer) button.getTag();
        FlowItem item = options.items.get(option);
        item.visibility = View.INVISIBLE;
        options.replaceItem(option, item);
        blanks.requestLayout();
        options.requestLayout();
    }

    /**
     * Empties the blank of the tapped word and shows the word among the options again.
     */
    public void moveFromBlank(Button button, View.OnClickListener optionListener, FlowLayout blanks,
                              FlowLayout options) {
        int index = (Integer) button.getTag();
        // Turns the tapped word index back into a blank number; -1 means the index is not a blank.
        int blank = blankIndexes.indexOf(index);
        if (blank == -1 || placed.get(blank) == null) return;
        String word = placed.get(blank);
        placed.set(blank, null);
        blanks.replaceItem(index, new FlowItem("", ItemType.BLANK, null));

        for (int i = 0; i < options.items.size(); i++) {
            FlowItem item = options.items.get(i);
            // The first hidden option with the same text comes back, so with duplicate words
            // either copy may reappear.
            if (item.visibility != View.VISIBLE && word.equals(item.text.toString())) {
                options.replaceItem(i, new FlowItem(word, ItemType.BUTTON, optionListener));
                break;
            }
        }
        blanks.requestLayout();
        options.requestLayout();
    }

    // 0-based word indexes of the practice's comma-separated 1-based blank positions.
    private static List<Integer> blankPositions(GrammarRemedialPractice practice) {
        List<Integer> positions = new ArrayList<>();
        for (String position : practice.positions.split(",")) {
            // Positions are 1-based in the data; "2, 4" becomes 1 and 3.
            positions.add(Integer.parseInt(position.trim()) - 1);
        }
        return positions;
    }
}
