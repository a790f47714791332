/*
 * Drives a RecyclerView of PointerView bubbles whose count starts at the constructor value and
 * grows through addItem. selectItem records the new current position, marks a selection as pending
 * and rebinds both the old and new rows. onBindViewHolder then shows only the current bubble, and
 * on the first bind after a selection it posts one callback telling the listener whether that
 * pointer was added. selectedPositions only grows, so it keeps every position ever made current.
 */
package com.torrenia.englishdost4.skills.pointOfView.pointers;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.skills.pointOfView.views.PointerView;

import java.util.Set;
import java.util.TreeSet;

/**
 * Numbered pointer bubbles shown by PointerLayout. One pointer is current at a time and every
 * pointer that has been current counts as selected. Pointers past the count given at construction
 * were added by the user in this session.
 */
public class PointerAdapter extends RecyclerView.Adapter<PointerAdapter.PointerHolder> {

    public interface PointerSelectionListener {
        void onPointerChecked(PointerView pointer, boolean isChecked);
    }

    /**
     * The boundary between given and added pointers: with 3 given pointers, position 3 (labelled
     * 4) and later ones report added as true.
     */
    private final int initialCount;
    private int count;
    private final PointerSelectionListener listener;
    private final Set<Integer> selectedPositions = new TreeSet<>();
    /**
     * NO_POSITION until the first selectItem, so every bubble binds hidden until then.
     */
    private int currentPosition = RecyclerView.NO_POSITION;
    /**
     * Set by selectItem and cleared by the first bind of the current row, so a later rebind of
     * that row, such as after scrolling back, does not call the listener again.
     */
    private boolean selectionPending;

    public PointerAdapter(int count, PointerSelectionListener listener) {
        this.initialCount = count;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public PointerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PointerView pointerView = new PointerView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.all_36dp);
        pointerView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        pointerView.setGravity(Gravity.CENTER);
        return new PointerHolder(pointerView);
    }

    @Override
    public void onBindViewHolder(PointerHolder holder, int position) {
        final PointerView pointerView = holder.pointerView;
        // Labels are one-based: position 0 shows 1.
        pointerView.setText(String.valueOf(position + 1));
        // Every bind sets visibility, because a recycled holder last used for the current bubble
        // would otherwise stay shown.
        if (position != currentPosition) {
            pointerView.hide();
            return;
        }
        pointerView.show(0);
        if (selectionPending) {
            selectionPending = false;
            final boolean added = position >= initialCount;
            // Posted so that the listener sees the pointer where it is laid out
            pointerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPointerChecked(pointerView, added);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Makes the pointer at position the current one; the listener hears of it once it is bound.
     */
    public void selectItem(int position) {
        int previous = currentPosition;
        currentPosition = position;
        selectedPositions.add(position);
        selectionPending = true;
        // The previous row is rebound so that it hides; this is skipped when there was none, or
        // when it is the same row, which is rebound below anyway.
        if (previous != RecyclerView.NO_POSITION && previous != position) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    public void selectPosition(int position) {
        selectItem(position);
    }

    public void addItem() {
        count++;
        // The new pointer goes at the end and is not made current, so it binds hidden until
        // selectItem gets its position.
        notifyItemInserted(count - 1);
    }

    /**
     * Zero-based positions of every pointer that has been current, in ascending order.
     */
    public Integer[] getSelectedPositions() {
        // The TreeSet keeps positions sorted and unique, so a pointer selected twice is listed
        // once.
        return selectedPositions.toArray(new Integer[0]);
    }

    static class PointerHolder extends RecyclerView.ViewHolder {
        final PointerView pointerView;

        PointerHolder(PointerView pointerView) {
            super(pointerView);
            this.pointerView = pointerView;
        }
    }
}
