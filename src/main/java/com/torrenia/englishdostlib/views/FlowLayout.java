/*
 * Lays out a list of text, button and blank items left to right in rows, wrapping to a new row
 * when the next view would overflow the measured width. Callers change the list with addItems or
 * replaceItem, which drop the child views and clear laidOut. onMeasure then inflates, measures and
 * positions every item again and anchors each row below the tallest view of the row above. A size
 * change also clears laidOut and forces a rebuild for the new width.
 */
package com.torrenia.englishdostlib.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenia.englishdostlib.R;
import com.torrenia.englishdostlib.util.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlowLayout extends RelativeLayout {

    /**
     * Chooses which layout onMeasure inflates for an item: a question text, an option button, or a
     * blank slot whose inner button may show text.
     */
    public enum ItemType {
        BUTTON,
        TEXT,
        BLANK
    }

    /**
     * An item to be displayed in this layout.
     */
    public static class FlowItem {
        public CharSequence text;
        public ItemType type;
        /**
         * Applied to the item's view on every rebuild. INVISIBLE or GONE items are still measured
         * and counted in the row width.
         */
        public int visibility = VISIBLE;
        /**
         * Used only for BLANK items with non-empty text. When an animation is set, listener must
         * be non-null because both callbacks call it directly.
         */
        public Animation animation;
        public ItemAnimationListener listener;
        /**
         * Attached to the whole inflated view, not to a blank's inner button.
         */
        View.OnClickListener clickListener;
        /**
         * Set on a blank's inner button only when its text is non-empty, and defaults to zero.
         */
        int backgroundRes;

        public FlowItem(CharSequence text, ItemType type, View.OnClickListener clickListener) {
            this.text = text;
            this.type = type;
            this.clickListener = clickListener;
        }

        public FlowItem(CharSequence text, ItemType type, View.OnClickListener clickListener,
                        int visibility) {
            this.text = text;
            this.type = type;
            this.clickListener = clickListener;
            this.visibility = visibility;
        }

        public FlowItem(CharSequence text, ItemType type,
                        View.OnClickListener clickListener, int visibility,
                        Animation animation, ItemAnimationListener listener) {
            this.text = text;
            this.type = type;
            this.clickListener = clickListener;
            this.visibility = visibility;
            this.animation = animation;
            this.listener = listener;
        }

        public void setBackgroundRes(int resId) {
            this.backgroundRes = resId;
        }

        /**
         * No-op callbacks meant to be overridden. onEnd receives the item's index in items and the
         * blank's inner button.
         */
        public static class ItemAnimationListener {
            public void onStart(Button v) {
            }

            public void onEnd(Integer pos, Button v) {
            }
        }
    }

    /**
     * Changing this list directly does not reset laidOut, so the views stay as they are until
     * addItems, replaceItem or a size change triggers a rebuild.
     */
    public List<FlowItem> items = new ArrayList<FlowItem>();

    /**
     * Makes onMeasure rebuild the children only once per change. It becomes true after a full
     * pass, and addItems, replaceItem and onSizeChanged set it back to false.
     */
    private boolean laidOut = false;

    /**
     * In pixels, read at construction. It serves as the right and bottom margin of buttons and as
     * extra slack in the wrap test.
     */
    private int itemMargin = getResources().getDimensionPixelSize(R.dimen.flow_item_margin);
    /**
     * Fixed height for TEXT and BUTTON views; BLANK views keep wrap_content.
     */
    private int buttonHeight = (int) getResources().getDimension(R.dimen.optionButtonHeight);
    private int buttonPadding = (int) getResources().getDimension(R.dimen.optionButtonPadding);
    /**
     * Each constructor sets the inflater from the context, and onMeasure needs it for every item.
     */
    LayoutInflater inflater;

    public FlowLayout(Context context) {
        super(context);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Only empties the list; child views and laidOut stay as they are, so a rebuild still needs
     * addItems, replaceItem or a size change.
     */
    public void clearItems() {
        this.items.clear();
    }

    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                builder.append(items.get(i).text).append(" ");
            }
        }
        return builder.toString().trim();
    }

    /**
     * Elements must be FlowItem instances; otherwise onMeasure's read from items fails with a
     * ClassCastException.
     */
    public void addItems(Collection c) {
        this.items.addAll(c);
        removeAllViews();
        laidOut = false;
    }

    /**
     * position must be an existing index, or remove throws IndexOutOfBoundsException. The list
     * size stays the same.
     */
    public void replaceItem(int position, FlowItem item) {
        laidOut = false;
        this.items.remove(position);
        this.items.add(position, item);
        removeAllViews();
        Log.d("FlowLayout", "modify " + position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so that getMeasuredWidth returns this layout's width, which is the row limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!laidOut) {
            final int width = getMeasuredWidth();

            // Clears the old children because the loop adds one new view per item.
            removeAllViews();
            int usedWidth = 0;
            View lastView = null;
            // Highest view of the current row
            View rowTopView = null;
            // Highest view of the previous row, which the current row is placed below
            View previousRowView = null;
            for (int i = 0; i < items.size(); i++) {
                // Fresh params for each item, because RelativeLayout rules accumulate on a params
                // object.
                RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                FlowItem item = items.get(i);
                View v = null;
                switch (item.type) {
                    case TEXT:
                        // Inflated with a null parent and then given a fixed height. Text items
                        // get no margins.
                        v = inflater.inflate(R.layout.qn_text, null);
                        ((TextView) v).setText(item.text);
                        layoutParams.height = buttonHeight;
                        break;
                    case BUTTON:

                        v = inflater.inflate(R.layout.option_btn, null);
                        ((Button) v).setText(item.text);
                        // Right and bottom margins only, so the gap falls after each button and
                        // below it.
                        layoutParams.setMargins(0, 0, itemMargin, itemMargin);
                        layoutParams.height = buttonHeight;
                        break;
                    case BLANK:
                        v = inflater.inflate(R.layout.blank_layout, null);
                        // Captured as a final copy of i so the animation callbacks report this
                        // item's index.
                        final int position = i;
                        final Button button = (Button) v.findViewById(R.id.button);
                        if (item.text != null && !item.text.equals("")) {
                            button.setBackgroundResource(item.backgroundRes);
                            button.setText(item.text);
                            // The inner button is tagged with the same index as the outer view.
                            button.setTag(Integer.valueOf(i));
                            if (item.animation != null) {
                                // The listener is set before startAnimation so the start callback
                                // fires. The animation restarts on every rebuild.
                                item.animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        item.listener.onStart(button);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        item.listener.onEnd(Integer.valueOf(position), button);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                button.startAnimation(item.animation);
                            }
                        }
                        break;
                }

                // Ids start at one so every view can serve as a BELOW or RIGHT_OF anchor, since a
                // rule subject of zero means no anchor.
                v.setId(i + 1);

                v.setOnClickListener(item.clickListener);
                v.setVisibility(item.visibility);
                v.setTag(Integer.valueOf(i));
                // A zero spec is UNSPECIFIED on both axes, so the view reports its natural content
                // size, unconstrained by this layout.
                v.measure(0, 0);

                AppLogger.logDebug("FlowLayout", "width: " + width + ", usedWidth: " + usedWidth
                        + ", viewWidth: " + v.getMeasuredWidth());

                RelativeLayout.LayoutParams lp = layoutParams;
                // Starts from the tallest view placed so far in the current row.
                View highestView = rowTopView;
                // The margin is counted once for the incoming view, and the margins of views
                // already in the row are included in usedWidth. A view wider than the layout
                // still wraps and then sits alone on its row.
                if (usedWidth + v.getMeasuredWidth() + itemMargin > width) {
                    //Wrap to next row
                    previousRowView = rowTopView;
                    // Example: width 600, margin 10, and buttons 200 wide with a right margin of
                    // 10. usedWidth goes 0, 210, 420, and the third button tests
                    // 420+200+10=630>600, so it starts a new row.
                    highestView = null;
                    lastView = null;
                    usedWidth = 0;
                }

                // Get the highest height among all views of the row
                if (highestView == null ||
                        (highestView.getMeasuredHeight() <= v.getMeasuredHeight())) {
                    // With <=, the later of two equally tall views becomes the row's anchor.
                    highestView = v;
                }

                if (previousRowView == null) {
                    // -1 is RelativeLayout's TRUE value for verb-only rules. The first row sits at
                    // the top, and later rows go below the previous row's tallest view so they
                    // clear it.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                } else {
                    lp.addRule(RelativeLayout.BELOW, previousRowView.getId());
                }

                if (lastView == null) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    // ALIGN_PARENT_START exists only from API 17, so it is added alongside
                    // ALIGN_PARENT_LEFT there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                    }
                } else {
                    // The gap to the previous view comes from that view's right margin.
                    lp.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
                }

                // Updated after every item, so on a wrap previousRowView becomes the tallest view
                // of the finished row.
                rowTopView = highestView;

                // Text items add no margin, and buttons add itemMargin.
                usedWidth += v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

                // Index i keeps child order equal to item order. Passing true avoids requesting
                // another layout from inside the measure pass.
                addViewInLayout(v, i, lp, true);
                lastView = v;
            }
            // Later measure passes skip the rebuild and only run super.onMeasure; invalidate asks
            // for a redraw.
            laidOut = true;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cleared before super so the next onMeasure rebuilds the rows for the new width.
        laidOut = false;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
