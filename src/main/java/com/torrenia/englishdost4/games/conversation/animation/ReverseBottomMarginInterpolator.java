/*
 * Fast-out-slow-in interpolator that, as a side effect, eases a ScrollView's bottom margin from
 * bottomMargin down to zero. Unlike BottomMarginInterpolator, it does not scroll the view.
 */
package com.torrenia.englishdost4.games.conversation.animation;

import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Interpolator that shrinks the bottomMargin of a scrollview from its full value to zero.
 */
public class ReverseBottomMarginInterpolator extends android.support.v4.view.animation.FastOutSlowInInterpolator{
    private final ScrollView scrollView;
    private final int bottomMargin;

    public ReverseBottomMarginInterpolator(ScrollView scrollView, int bottomMargin) {
        this.scrollView = scrollView;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public float getInterpolation(float input) {
        float resultValue = super.getInterpolation(input);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // For example, with bottomMargin 200 and resultValue 0.25 the margin is 150, and at
        // resultValue 1 it reaches 0.
        params.bottomMargin = (int) (bottomMargin * (1- resultValue));
        scrollView.setLayoutParams(params);
        return resultValue;
    }
}
