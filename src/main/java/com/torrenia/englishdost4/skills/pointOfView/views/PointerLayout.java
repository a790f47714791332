/*
 * Turns a RecyclerView into a one-step pointer picker. Every touch goes only to a GestureDetector,
 * so dragging never scrolls the list and only taps and flings move it. Each tap or fling updates
 * scrollPosition, scrolls 50dp in the matching direction, and posts a selectPosition call to the
 * PointerAdapter. advance and getCurrentScrollPosition share the same counter with outside
 * callers.
 */
package com.torrenia.englishdost4.skills.pointOfView.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.skills.pointOfView.pointers.PointerAdapter;

/**
 * Requirements of GestureDetectors:
 * onDown() must return true.
 * If this is not done, none of the actions (onSingleTap, onFling etc.) get called.
 */
public class PointerLayout extends RecyclerView implements GestureDetector.OnGestureListener {

    GestureDetector gestureDetector;

    public PointerLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        gestureDetector = new GestureDetector(context, this);

        edgeSpacing = context.getResources().getDimensionPixelOffset(R.dimen.spacing_24dp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // super is not called, so RecyclerView's own scrolling and the child views receive no
        // touch events here.
        return gestureDetector.onTouchEvent(ev);

    }

    @Override
    public boolean onDown(MotionEvent e) {

        return true;

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        View view = findChildViewUnder(e.getX(), e.getY());
        int newPosition = getChildAdapterPosition(view);
        if (newPosition != NO_POSITION) {
            // The tapped item sets the direction. An earlier item gives 1000, so the list scrolls
            // back 50dp; the same or a later item gives -1000 and scrolls forward 50dp, whatever
            // the gap. For example, at position 3, tapping item 1 scrolls back.
            float velocityX = scrollPosition > newPosition ? 1000f : -1000f;
            scrollPosition = getChildAdapterPosition(view);
            directionFor(scrollPosition);
            scrollBy(scrollDistance(velocityX), 0);
            highlightCurrent();
        }
        return true;

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    /**
     * A negative velocity (finger moving left) gives +1, a step forward; zero or a positive
     * velocity gives -1.
     */
    private int directionFor(float velocityX) {

        return velocityX < 0 ? 1 : -1;

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // With 5 items at position 4, a left fling gives 5, which nextPosition clamps to 4, yet
        // the list still scrolls 50dp forward.
        scrollPosition = nextPosition(velocityX);
        directionFor(scrollPosition);
        scrollBy(scrollDistance(velocityX), 0);
        highlightCurrent();

        return true;

    }

    private void highlightCurrent() {

        // The call is posted, so scrollPosition is read when the runnable runs, not when it is
        // posted. The adapter must be a PointerAdapter, or the cast fails.
        post(new Runnable() {
            @Override
            public void run() {
                ((PointerAdapter) getAdapter()).selectPosition(scrollPosition);
            }
        });

    }

    public void advance() {
        ++scrollPosition;
    }

    public int getCurrentScrollPosition() {

        return scrollPosition;
    }

    int scrollPosition = 0;

    int edgeSpacing;

    private int scrollDistance(float directionX) {

        float dist50dp = 50;
        // At density 2, 50dp is 100 px, so a forward step scrolls by 100 and a backward step by
        // -100.
        return (int) (directionFor(directionX) * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dist50dp, getResources().getDisplayMetrics()));
    }

    private int nextPosition(float directionX) {

        int newScrollPosition = scrollPosition + directionFor(directionX);

        if (newScrollPosition < 0) {

            newScrollPosition = 0;

        } else if (newScrollPosition >= getAdapter().getItemCount() - 1) {

            newScrollPosition = getAdapter().getItemCount() - 1;

        } else {

            AnalyticsLogger.logDebug("PointerLayout", "getNewScrollPosition: " + newScrollPosition);

        }

        return newScrollPosition;
    }
}
