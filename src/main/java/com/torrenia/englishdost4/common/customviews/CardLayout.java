/*
 * Keeps up to three adapter views as children, with the deque cards ordered top first and the
 * child order reversed so the top card draws last. setAdapter rebuilds the stack from position 0.
 * dismissTopCard animates the top card away, then onTopCardGone drops it, hands it to the
 * CardRecycler, advances topPosition and refills, and the event callback learns whether any cards
 * remain.
 */
package com.torrenia.englishdost4.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.LinkedList;

/**
 * A stack of cards built from an adapter: the card of the current adapter position lies on top and
 * the next ones peek out below it. Dismissing the top card slides it away and brings up the next.
 */
public class CardLayout extends FrameLayout {

    public interface CardEventCallback {
        void onCardsExhausted();

        void onCardDismissed();
    }

    public interface CardsReadyCallback {
        void onCardsReady();
    }

    private static final int MAX_VISIBLE_CARDS = 3;
    private static final int CARD_OFFSET_DP = 8;

    /**
     * Index 0 is the top card; the same views are children in reverse order.
     */
    private final LinkedList<View> cards = new LinkedList<>();
    private Adapter adapter;
    private int topPosition;
    /**
     * Set for the length of the slide, so a second dismiss during it is ignored.
     */
    private boolean dismissing;
    private CardRecycler recycler;
    private CardEventCallback eventCallback;
    private CardsReadyCallback readyCallback;

    public CardLayout(Context context) {
        super(context);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        topPosition = 0;
        dismissing = false;
        cards.clear();
        removeAllViews();
        fillCards();
        // Posted, so the ready callback runs after this call returns and the cards are added, and
        // a callback set just after setAdapter is still called.
        post(new Runnable() {
            @Override
            public void run() {
                if (readyCallback != null) {
                    readyCallback.onCardsReady();
                }
            }
        });
    }

    public void setRecycledViewHolder(CardRecycler recycler) {
        this.recycler = recycler;
    }

    public void setEventCallback(CardEventCallback callback) {
        this.eventCallback = callback;
    }

    public void setCardsReadyCallback(CardsReadyCallback callback) {
        this.readyCallback = callback;
    }

    public int getMaxVisibleCards() {
        return MAX_VISIBLE_CARDS;
    }

    public View getTopCard() {
        return cards.peekFirst();
    }

    public int getCurTopCardPositionInAdapter() {
        return topPosition;
    }

    public void dismissTopCard() {
        final View top = cards.peekFirst();
        if (top == null || dismissing) {
            return;
        }
        dismissing = true;
        // Before layout the width is 0, so the screen width is used as the slide distance.
        float distance = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        top.animate().translationX(distance).alpha(0f).setDuration(400L).withEndAction(new Runnable() {
            @Override
            public void run() {
                onTopCardGone(top);
            }
        });
    }

    private void onTopCardGone(View top) {
        cards.removeFirst();
        removeView(top);
        // Translation and alpha are put back so a reused view starts unmoved; fillCards sets the
        // scale itself.
        top.animate().setListener(null);
        top.setTranslationX(0f);
        top.setTranslationY(0f);
        top.setAlpha(1f);
        if (recycler != null) {
            recycler.addView(top);
        }
        // Advanced before refilling, so the new cards are taken from the next positions.
        topPosition++;
        dismissing = false;
        fillCards();
        if (eventCallback != null) {
            if (cards.isEmpty()) {
                eventCallback.onCardsExhausted();
            } else {
                eventCallback.onCardDismissed();
            }
        }
    }

    private void fillCards() {
        if (adapter == null) {
            return;
        }
        // With 5 items, topPosition 3 and no cards, only positions 3 and 4 are added.
        while (cards.size() < MAX_VISIBLE_CARDS && topPosition + cards.size() < adapter.getCount()) {
            int position = topPosition + cards.size();
            View convertView = recycler != null ? recycler.getView(position) : null;
            // A kept view still attached somewhere cannot be reused and is dropped.
            if (convertView != null && convertView.getParent() != null) {
                convertView = null;
            }
            View card = adapter.getView(position, convertView, this);
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            // Index 0 draws first, so each later card goes under the ones already shown.
            addView(card, 0);
            cards.addLast(card);
        }
        float offset = CARD_OFFSET_DP * getResources().getDisplayMetrics().density;
        // Each depth moves down 8dp and shrinks by 4 percent: at density 2, depth 2 sits 32px
        // lower at scale 0.92.
        for (int depth = 0; depth < cards.size(); depth++) {
            View card = cards.get(depth);
            card.setTranslationY(depth * offset);
            card.setScaleX(1f - depth * 0.04f);
            card.setScaleY(1f - depth * 0.04f);
        }
    }
}
