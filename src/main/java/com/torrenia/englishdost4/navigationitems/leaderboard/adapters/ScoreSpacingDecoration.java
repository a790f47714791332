/*
 * Adds vertical spacing to score list items: a top gap above the first item only and a bottom gap
 * below every item, both taken from the same dimension resource.
 */
package com.torrenia.englishdost4.navigationitems.leaderboard.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrenia.englishdost4.R;

public class ScoreSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only adapter position 0 gets top spacing, so gaps between items are not doubled.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.score_decoration_spacing);
        }
        outRect.bottom = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.score_decoration_spacing);
    }
}
