package com.torrenia.englishdost4.common.customviews;

import android.view.View;

/**
 * Keeps the card views that CardLayout dismissed, to hand them back as convert views.
 */
public interface CardRecycler {

    /** A kept view for the adapter position, or null. */
    View getView(int position);

    /** Takes a card view that left the stack. */
    void addView(View view);
}
