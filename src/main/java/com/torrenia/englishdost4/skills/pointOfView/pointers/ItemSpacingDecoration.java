/*
 * Supplies RecyclerView item offsets: the gap is read from a dimension resource on each call and
 * set as the right offset of every item, and also as the left offset of the item at adapter
 * position 0.
 */
package com.torrenia.englishdost4.skills.pointOfView.pointers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrenia.englishdost4.R;

/**
 * Horizontal gap between the pointer bubbles of PointerLayout, with the same gap before the first
 * one.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = view.getResources().getDimensionPixelOffset(R.dimen.spacing_24dp);
        // Only position 0 gets a left offset, so gaps between bubbles are not doubled; a view the
        // adapter no longer knows reports NO_POSITION and gets only the right offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = spacing;
        }
        outRect.right = spacing;
    }
}
