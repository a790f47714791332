/*
 * Lists dictionary words from the host activity's WordProvider in a vertical RecyclerView, with a
 * text filter and an alphabet strip for jumping to a letter. onCreateView finds the views and
 * onActivityCreated creates the adapter, so filter and touch handling need both to have run. A
 * touch on the strip maps to a letter that is shown at once in letterView. 500 ms after the last
 * touch the letter hides and the list scrolls to it.
 */
package com.torrenia.englishdost4.navigationitems.dictionary.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.navigationitems.dictionary.adapter.WordListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DictionaryFragment extends BaseFragment implements View.OnTouchListener {


    private RecyclerView recyclerView;
    private WordListAdapter adapter;
    private TextView letterView;
    /**
     * Holds the pending hide-and-scroll task so that the next touch can cancel it.
     */
    private Runnable scrollRunnable;
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the delayed task
     * runs on that thread.
     */
    Handler handler = new Handler();

    public DictionaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_dictionary, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // set layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // alphabet scroller
        ImageView alphabetScroller = (ImageView) view.findViewById(R.id.iv_alphabet_scroll);
        alphabetScroller.setOnTouchListener(this);
        letterView = (TextView) view.findViewById(R.id.tv_letter);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // this is data for recycler view
        adapter = new WordListAdapter();
        recyclerView.setAdapter(adapter);
        // The host activity must implement WordProvider, or this cast throws ClassCastException.
        adapter.updateWords(((WordProvider)getActivity()).getWords());
    }

    public void filter(CharSequence text) {
        // Null or empty text restores the full list from the provider.
        if (text != null && !text.equals("")) {
            List<WordListAdapter.Word> filteredList = new ArrayList<>();
            for (WordListAdapter.Word word : ((WordProvider)getActivity()).getWords()) {
                // Keeps words whose English text contains the input anywhere, so "at" keeps both
                // "cat" and "later".
                if (word.english.contains(text)) {
                    filteredList.add(word);
                }
            }
            adapter.updateWords(filteredList);
            // The scroll comes after the adapter holds the filtered list, so the position it finds
            // refers to that list.
            scrollToWord(text.toString());
        } else {
            adapter.updateWords(((WordProvider)getActivity()).getWords());
        }
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {

        double imageViewHeight = (double)(v.getMeasuredHeight());
        // Maps view pixels onto a 1200-unit scale for the letter strip; a view 600 px tall gives a
        // factor of 2.0.
        double scaleFactor = 1200 / imageViewHeight;
        AnalyticsLogger.logDebug("FragmentDictionary", "image height " + v.getMeasuredHeight());
        AnalyticsLogger.logDebug("FragmentDictionary", "image scale factor " + scaleFactor);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        AnalyticsLogger.logDebug("FragmentDictionary", "image location " + location[1]);
        int x = (int)event.getX();
        int y = (int)event.getY();
        AnalyticsLogger.logDebug("FragmentDictionary", "event touch at: " + y);
        int touchedX = x - location[0];
        int touchedY = y - location[1];

        AnalyticsLogger.logDebug("FragmentDictionary", "image touch at: " + touchedY);
        // now get character and then the word
        double total = y * scaleFactor;
        // Example: with a factor of 2.0, a touch at y = 300 gives total 600, then (600 - 15) / 45
        // = 13, and 'a' + 13 = 'n'.
        int tmpChar = (int)((total - 15) / 45); // 15 is offset and 45 is each character height
        AnalyticsLogger.logDebug("FragmentDictionary", "character " + tmpChar);
        final char letter = (char) ('a' + tmpChar);
        AnalyticsLogger.logDebug("FragmentDictionary", "letter " + letter);
        // now scroll to the first item starting with this letter.

        AnalyticsLogger.logDebug("FragmentDictionary", "scroll to " + letter);

        letterView.setVisibility(View.VISIBLE);
        letterView.setText(String.valueOf(letter));
        // Cancelling the earlier task means only the last touch in a quick series leads to a
        // scroll.
        if(scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                letterView.setVisibility(View.GONE);
                scrollToWord(String.valueOf(letter));
            }
        };
        handler.postDelayed(scrollRunnable, 500);

        return false;
    }
    /**
     * Looks up the position for the text through the adapter and scrolls the list so that
     * position, after the step below, sits at the top.
     */
    private void scrollToWord(String word) {
        int scrollIndex = adapter.findPosition(word);
        AnalyticsLogger.logDebug("FragmentDictionary", "scroll index " + scrollIndex);
        // Stepping back one row puts the item before the match at the top with offset 0; a match
        // at 5 scrolls to 4, while a result of 0 or -1 is left as it is.
        if(scrollIndex != -1 && recyclerView.getLayoutManager() != null && scrollIndex > 0) {
            scrollIndex--;
        }
        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollIndex, 0);
    }

    public interface WordProvider {
        List<WordListAdapter.Word> getWords();
    }

}
