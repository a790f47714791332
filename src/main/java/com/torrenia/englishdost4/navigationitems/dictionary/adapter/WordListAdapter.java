/*
 * Backs a RecyclerView with a SortedList of English/native word pairs kept in case-insensitive
 * English order. The SortedList callback turns each insert, removal, move and change into the
 * matching notify call, so updateWords only edits the list and the view updates follow.
 * findPosition searches the same ordered list, and every row uses one card layout bound through
 * HeaderViewHolder.
 */
package com.torrenia.englishdost4.navigationitems.dictionary.adapter;

import android.support.v7.util.SortedList;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;

import java.util.List;

public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SortedList<Word> words;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row gets the same header card, which onBindViewHolder
        // relies on when it casts the holder.
        return createHeaderViewHolder(parent,viewType);
    }

    public WordListAdapter() {

        words = new SortedList<Word>(Word.class, new SortedList.Callback<Word>() {
            @Override
            public boolean areContentsTheSame(Word item1, Word item2) {
                // Word does not override equals, so contents count as the same only for the
                // identical object.
                return item1.equals(item2);
            }

            @Override
            public boolean areItemsTheSame(Word oldItem,
                             Word newItem) {
                // Two words with the same English text are treated as one item, so when compare
                // also returns 0, SortedList updates that row instead of adding a duplicate.
                return oldItem.english.equals(newItem.english);
            }

            @Override
            public int compare(Word o1, Word o2) {
                return o1.compareEnglish(o2);
            }

            @Override
            public void onInserted(int position, int count) {
                WordListAdapter.this.notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                WordListAdapter.this.notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                WordListAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                WordListAdapter.this.notifyItemRangeChanged(position, count);
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        CardView cv = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dictionary_list_header, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(cv);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HeaderViewHolder h = (HeaderViewHolder) holder;
        h.englishHeader.setText(words.get(position).english);
        h.nativeHeader.setText(words.get(position).nativeMeaning);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView englishHeader;
        TextView nativeHeader;

        public HeaderViewHolder(View view) {
            super(view);
            englishHeader = (TextView) view.findViewById(R.id.lblListHeader1);
            nativeHeader = (TextView) view.findViewById(R.id.lblListHeader2);
        }
    }


    /**
     * Returns the position of the first word starting with the given text, or -1.
     */
    public int findPosition(String item) {
        // A linear scan with a case-sensitive prefix match, while the order is case-insensitive:
        // with "apple" and "Banana", findPosition("b") returns -1. An empty string returns 0 for
        // any non-empty list.
        for (int i = 0; i < words.size(); i++)
            if (words.get(i).english.trim().startsWith(item)) {
                return i;
            }

        return -1;
    }

    public void updateWords(List<Word> words) {
        // Changes are batched between beginBatchedUpdates() and endBatchedUpdates(), so the RecyclerView gets grouped updates
        // instead of one per word.
        this.words.beginBatchedUpdates();
        // Walks backward so that removing entry i doesn't shift the entries not yet visited.
        // Membership uses equals, which for Word is identity, so only objects that are themselves
        // in the new list survive; every other entry is removed, and addAll then adds the new
        // ones.
        for (int i = this.words.size() - 1; i >= 0; i--) {
            final Word word = this.words.get(i);
            if (!words.contains(word)) {
                this.words.remove(word);
            }
        }
        this.words.addAll(words);
        this.words.endBatchedUpdates();
    }


    public static class Word {

        public String english;
        public String nativeMeaning;

        public Word(String english, String nativeMeaning) {
            this.english = english;
            this.nativeMeaning = nativeMeaning;
        }


        public int compareEnglish(Word o) {
            // Case-insensitive, so "apple" sorts before "Banana"; a null english throws here.
            return english.compareToIgnoreCase(o.english);
        }

        @Override
        public String toString() {
            return "Data{" +
                    "english='" + english + '\'' +
                    ", nativeMeaning='" + nativeMeaning + '\'' +
                    '}';
        }
    }
}
