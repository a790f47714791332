/*
 * Caches inflated card views per item kind and hands them back by list position. addView files
 * each view under a key derived from its view-holder tag, keeping at most maxPerType views per
 * key. getView derives the key from the item at a position and returns the cached view at position
 * modulo maxPerType.
 */
package com.torrenia.englishdost4.skills.periodicTest.utils;

import android.view.View;

import com.torrenia.englishdost4.common.customviews.CardRecycler;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdost4.skills.periodicTest.adapters.PeriodicTestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeriodicTestViewRecycler implements CardRecycler{

    private final String grammarType = "periodic_test_grammar";
    private final String speakingType = "periodic_test_speaking";
    private final String sentenceType = "periodic_test_sentence_construction";

    /**
     * Maps each type key to its cached views; the list for a key is created on the first addView
     * for that key.
     */
    HashMap<String,List<View>> viewsByType = new HashMap<>();

    private final int maxPerType;
    private final List items;
    public PeriodicTestViewRecycler(List items, int maxPerType){
        this.items = items;
        this.maxPerType = maxPerType;
    }
    @Override
    public View getView(int position) {
        Object item = items.get(position);
        List<View> views = viewsByType.get(keyForItem(item));
        // Example: with maxPerType 3, position 7 maps to slot 1 of its type's list. If that list
        // has fewer than two views, or no list exists yet, null is returned.
        int indexInType = position % maxPerType;
        if(views!=null && views.size()>indexInType){
            return views.get(indexInType);
        }
        return null;
    }

    /**
     * Speaking wrappers are checked before GrammarActivityTinder. Anything else, including null,
     * counts as sentence construction.
     */
    public String keyForItem(Object item){
        if(item instanceof PeriodicTestSpeaking){
            return speakingType;
        } else if(item instanceof GrammarActivityTinder){
            return grammarType;
        }
        return sentenceType;
    }

    /**
     * Tags that are neither sentence nor speaking holders, including a null tag, fall back to the
     * grammar key.
     */
    public String keyForTag(Object tag){
        if(tag instanceof PeriodicTestAdapter.SentenceViewHolder){
            return sentenceType;
        } else if(tag instanceof PeriodicTestAdapter.SpeakingViewHolder){
            return speakingType;
        }
        return grammarType;
    }

    @Override
    public void addView(View v) {
        String type = keyForTag(v.getTag());
        if(viewsByType.get(type) == null){
            viewsByType.put(type,new ArrayList<View>());
        }
        List<View> viewsOfType = viewsByType.get(type);
        // Once a type's list holds maxPerType views, further views are dropped rather than
        // replacing older ones.
        if(viewsOfType.size()<maxPerType){
            viewsOfType.add(v);
        }
    }
}
