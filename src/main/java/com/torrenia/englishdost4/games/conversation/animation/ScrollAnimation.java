/*
 * Animation that scrolls a ScrollView vertically by a set number of pixels. The start point is the
 * scroll position at the moment setScrollDelta is called. Without a call to setScrollDelta, start
 * and end are equal and the view does not move.
 */
package com.torrenia.englishdost4.games.conversation.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ScrollView;

public class ScrollAnimation extends Animation {

    private ScrollView scrollView;
    private float startY;
    private float endY;
    private int scrollDelta;

    public ScrollAnimation(ScrollView scrollView) {
        this.scrollView = scrollView;
        startY = scrollView.getScrollY();
        endY = startY;
    }

    /**
     * Call this before starting the animation. For example, a current scrollY of 100 and a delta
     * of 300 give an end of 400.
     */
    public void setScrollDelta(int scrollDelta) {
        startY = scrollView.getScrollY();
        this.scrollDelta = scrollDelta;
        endY = startY + scrollDelta;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float diff = endY - startY;
        // Continuing that example, an interpolatedTime of 0.5 scrolls to 100 + 300 × 0.5 = 250.
        float scrollY = startY + (diff * interpolatedTime);
        scrollView.smoothScrollTo(0, (int) scrollY);
    }
}
