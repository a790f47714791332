/*
 * Turns single taps on RecyclerView rows into item clicks. Each intercepted touch goes to a
 * GestureDetector, which decides whether the event completes a single tap. If it does, the tapped
 * child view and its adapter position are reported. All other gestures pass through to the
 * RecyclerView unchanged.
 */
package com.torrenia.englishdostlib.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private OnItemClickListener listener;
    public RecyclerItemTouchListener(Context context, OnItemClickListener listener){
        this.listener = listener;
        // Only onSingleTapUp answers true, so the detector reports handling on the up event that
        // ends a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapUp(MotionEvent e){
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent (RecyclerView rv, MotionEvent e)
    {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuit evaluation, the detector sees the event only when a child lies
        // under the touch and a listener is set; a touch on empty space never reaches it.
        if(childView != null && listener!=null && gestureDetector.onTouchEvent(e)){
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter
            // is updating, and that value is passed on unchanged.
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            // Returning true claims the event, so the RecyclerView does not also handle it.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent (RecyclerView rv, MotionEvent e)
    {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent (boolean disallowIntercept)
    {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
