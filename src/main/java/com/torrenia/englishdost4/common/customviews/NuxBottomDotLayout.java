/*
 * Lights one dot per page in a horizontal row: each child view is a dot, and only the child at
 * index page − 1 gets the "on" colour. The row is painted after inflation and again on each
 * advance.
 */
package com.torrenia.englishdost4.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torrenia.englishdost4.R;

/**
 * Row of page dots under a tutorial; each child view is one page, and the dot of the current page
 * is lit. Pages count from 1.
 */
public class NuxBottomDotLayout extends LinearLayout {

    private int page = 1;

    public NuxBottomDotLayout(Context context) {
        super(context);
    }

    public NuxBottomDotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout file exist only once inflation has finished, so the first paint
        // of the dots has to happen here.
        showDots();
    }

    public int getNextPage() {
        return page + 1;
    }

    public void advanceDot() {
        page++;
        showDots();
    }

    /** True once the last page is reached. */
    public boolean isPastLastDot() {
        // With three dots this is true once page reaches 3, after two advances.
        return page >= getChildCount();
    }

    private void showDots() {
        for (int i = 0; i < getChildCount(); i++) {
            // Page is counted from 1 but child indices from 0, so page 2 lights child 1.
            getChildAt(i).setBackgroundResource(i == page - 1 ? R.color.ui_dot_on : R.color.ui_dot_off);
        }
    }
}
