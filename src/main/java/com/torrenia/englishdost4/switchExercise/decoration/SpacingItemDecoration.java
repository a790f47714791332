/*
 * Gives every row of the More Options list 24dp of left and right padding, and a top gap chosen by
 * the row's adapter view type.
 */
package com.torrenia.englishdost4.switchExercise.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrenia.englishdost4.R;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        // Looks up the view type through the adapter, so the RecyclerView must already have an
        // adapter attached. A view type outside 15 to 17 keeps whatever top offset outRect already
        // had.
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemType = parent.getAdapter().getItemViewType(itemPosition);
        outRect.left = parent.getResources().getDimensionPixelOffset(R.dimen.spacing_24dp);
        outRect.right = parent.getResources().getDimensionPixelOffset(R.dimen.spacing_24dp);
        // Headers (15) get a larger top gap than options (16) and completion messages (17)
        switch (itemType) {
            case 15:
                outRect.top = parent.getResources().getDimensionPixelOffset(R.dimen.spacing_24dp);
                break;
            case 16:
            case 17:
                outRect.top = parent.getResources().getDimensionPixelOffset(R.dimen.spacing_4dp);
                break;
        }
    }
}
