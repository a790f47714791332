/*
 * Reveals the first three child views one at a time, half a second apart, and then notifies a
 * listener that the sequence has finished.
 */
package com.torrenia.englishdost4.games.conversation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ConversationDotProgressBar extends LinearLayout {
    private final int stepDelay = 500;

    public interface OnFinishListener {
        void onComplete();
    }

    public ConversationDotProgressBar(Context context) {
        super(context, null);
    }

    public ConversationDotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ConversationDotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child 0 appears at once, child 1 at 500 ms, child 2 at 1000 ms, and onComplete fires at 1500
     * ms. The layout needs at least three children, since showDot takes getChildAt without a range
     * check.
     */
    public void startSequence(final OnFinishListener listener) {
        showDot(0);
        showDotDelayed(stepDelay, 1);
        showDotDelayed(2 * stepDelay, 2);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        }, 3 * stepDelay);
    }

    private void showDotDelayed(int delay, final int index) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showDot(index);
            }
        }, delay);
    }

    void showDot(int position) {
        getChildAt(position).setVisibility(View.VISIBLE);
    }
}
