package com.torrenia.englishdost4.games.conversation.animation;

import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Interpolator that grows the bottomMargin of a scrollview from zero to its full value
 * and keeps it scrolled to the bottom.
 */
public class BottomMarginInterpolator extends android.support.v4.view.animation.FastOutSlowInInterpolator{

    private final int bottomMargin;
    private final ScrollView scrollView;

    public BottomMarginInterpolator(ScrollView scrollView, int bottomMargin) {
        this.scrollView = scrollView;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public float getInterpolation(float input) {
        float resultValue = super.getInterpolation(input);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // With bottomMargin 200 and an interpolated value of 0.25, the margin is 50.
        params.bottomMargin = (int) (bottomMargin * resultValue);
        scrollView.setLayoutParams(params);
        // Scrolling by the view's bottom edge on every frame keeps the content pinned to the end
        // while the margin grows.
        scrollView.scrollBy(0, scrollView.getBottom());
        return resultValue;
    }
}
