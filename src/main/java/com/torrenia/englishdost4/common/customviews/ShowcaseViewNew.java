/*
 * Draws a tutorial overlay in three layers. It dims the whole area, strokes rounded rings around
 * extra views, and draws a pulsing two-circle dot beside one target view. Two text views, the
 * description and a fixed hint, are then laid out on the same side of the target as the dot. A
 * Builder collects the settings and, in show(), copies them into an existing instance, makes it
 * visible, asks for a new layout and starts the pulse. Target and highlight positions are
 * recomputed from window coordinates on every layout and draw pass, so they follow views that
 * move.
 */
package com.torrenia.englishdost4.common.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial overlay: darkens the screen, puts a pulsing dot on the target view, rings the views
 * added as highlights and shows a description with a "tap to continue" hint above or below the
 * target. Configured through its Builder.
 */
public class ShowcaseViewNew extends FrameLayout {

    /**
     * Only the dim and ring paints get colours here; innerPaint and outerPaint are coloured in
     * Builder.show, and only when a colour resource was given.
     */
    private final Paint dimPaint = new Paint();
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView description;
    private final TextView hint;
    /**
     * Both arrays are reused by targetRect on every call, so each layout or draw pass allocates
     * only the result RectF.
     */
    private final int[] ownLocation = new int[2];
    private final int[] location = new int[2];
    private final List<Builder.Highlight> highlights = new ArrayList<>();
    private View target;
    private float dotRadius;
    private float dotOffset;
    private int textGravity = Gravity.BOTTOM;
    /**
     * Scale on the outer dot's radius, set by the pulse animator between 1 and 1.4 and read in
     * dispatchDraw.
     */
    private float pulse = 1f;
    private ValueAnimator pulseAnimator;

    public ShowcaseViewNew(Context context) {
        this(context, null);
    }

    public ShowcaseViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own drawing by default; clearing that flag lets this overlay be
        // treated as a view that draws.
        setWillNotDraw(false);
        // ARGB with alpha 0xB3 (179 of 255, about 70% opaque), so the screen under the overlay
        // stays faintly visible.
        dimPaint.setColor(0xB3000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFFFFFFF);
        description = new TextView(context);
        hint = new TextView(context);
        hint.setText(com.torrenia.englishdost4.R.string.showcase_hint);
        addView(description, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 24 dp becomes 48 px at density 2, applied as left and right padding on both text views.
        int padding = dp(24);
        description.setPadding(padding, 0, padding, 0);
        hint.setPadding(padding, 0, padding, 0);
    }

    /**
     * Creates the animator lazily on first use and keeps it. Later calls resume it after
     * pausePulseAnimation instead of starting it over.
     */
    public void resumePulseAnimation() {
        if (pulseAnimator == null) {
            // The value grows from 1 to 1.4 in 900 ms and then shrinks back, repeating forever, so
            // one full grow-and-shrink cycle takes 1800 ms.
            pulseAnimator = ValueAnimator.ofFloat(1f, 1.4f);
            pulseAnimator.setDuration(900L);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pulse = (Float) animation.getAnimatedValue();
                    // Each frame stores the new scale and redraws, which runs dispatchDraw with
                    // the updated radius.
                    invalidate();
                }
            });
        }
        // The first call starts the animation; later calls only resume it, which has no effect
        // unless it was paused.
        if (!pulseAnimator.isStarted()) {
            pulseAnimator.start();
        } else {
            pulseAnimator.resume();
        }
    }

    public void pausePulseAnimation() {
        // Before the first resumePulseAnimation call there is no animator, so this does nothing.
        if (pulseAnimator != null) {
            pulseAnimator.pause();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout first places both text views at their measured sizes, so getHeight()
        // below already reflects the current text.
        super.onLayout(changed, left, top, right, bottom);
        if (target == null) {
            return;
        }
        RectF area = targetRect(target);
        int textTop;
        if (textGravity == Gravity.TOP) {
            // Above the target, the text block ends dotRadius above the target's top. For example,
            // top 400, radius 20, description 100 and hint 40 give textTop 240.
            textTop = (int) (area.top - dotRadius - description.getHeight() - hint.getHeight());
        } else {
            // Below the target, text starts dotRadius under its bottom; a bottom of 300 with
            // radius 20 gives 320.
            textTop = (int) (area.bottom + dotRadius);
        }
        // A target near the top edge would push the text above the overlay, so textTop is clamped
        // to 0. The text may then overlap the target.
        textTop = Math.max(0, textTop);
        description.layout(0, textTop, getWidth(), textTop + description.getMeasuredHeight());
        // The hint sits directly under the description, with no gap.
        hint.layout(0, textTop + description.getMeasuredHeight(), getWidth(),
                textTop + description.getMeasuredHeight() + hint.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dim covers the whole overlay, including the target and highlights. The rings and dot
        // are drawn on top of it rather than cut out of it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        for (Builder.Highlight h : highlights) {
            RectF r = targetRect(h.view);
            // The padding in px serves both as the outset around the view and as the corner
            // radius. At density 2, 8 dp grows the ring by 16 px on each side with 16 px corners.
            float pad = dp(h.padding);
            ringPaint.setStrokeWidth(dp(h.strokeWidth));
            canvas.drawRoundRect(new RectF(r.left - pad, r.top - pad, r.right + pad, r.bottom + pad), pad, pad, ringPaint);
        }
        if (target != null) {
            RectF r = targetRect(target);
            // The dot is centred horizontally on the target and sits dotOffset above or below it,
            // on the same side as the text.
            float y = textGravity == Gravity.TOP ? r.top - dotOffset : r.bottom + dotOffset;
            // With radius 20 dp at density 2, the outer circle pulses between 40 and 56 px while
            // the inner circle stays at 20 px.
            canvas.drawCircle(r.centerX(), y, dotRadius * pulse, outerPaint);
            canvas.drawCircle(r.centerX(), y, dotRadius / 2, innerPaint);
        }
        // Children (the two text views) are drawn last, so the text stays on top of the dim and
        // the dot.
        super.dispatchDraw(canvas);
    }

    /**
     * Converts a view's window position into this overlay's coordinates by subtracting the
     * overlay's own window position. Any view in the same window can therefore be targeted, not
     * only children.
     */
    private RectF targetRect(View view) {
        getLocationInWindow(ownLocation);
        view.getLocationInWindow(location);
        float left = location[0] - ownLocation[0];
        float top = location[1] - ownLocation[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    private int dp(int value) {
        // The cast truncates, so 1 dp at density 1.5 gives 1 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * Collects settings and applies them only in show(). setShowcaseView must be called before
     * show, because show writes straight into that instance.
     */
    public static class Builder {

        static class Highlight {
            final View view;
            final int strokeWidth;
            final int padding;

            Highlight(View view, int strokeWidth, int padding) {
                this.view = view;
                this.strokeWidth = strokeWidth;
                this.padding = padding;
            }
        }

        private ShowcaseViewNew view;
        private View target;
        private final List<Highlight> highlights = new ArrayList<>();
        private int titleSize, titleColor, titleStyle, titleGravity = Gravity.CENTER;
        /**
         * Side of the dot and text; BOTTOM unless setHighlightStyle or setDescription sets it.
         */
        private int innerColor, outerColor, radius, offset, gravity = Gravity.BOTTOM;
        private String text;
        private int textSize, textColor, textStyle, hintColor, hintSize;

        public Builder setShowcaseView(ShowcaseViewNew view) {
            this.view = view;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        /** Style of the text block: size in sp, colour resource, typeface style and alignment. */
        public Builder setTitleStyle(int size, int colorRes, int typefaceStyle, int gravity) {
            titleSize = size;
            titleColor = colorRes;
            titleStyle = typefaceStyle;
            titleGravity = gravity;
            return this;
        }

        /** The dot on the target: inner and outer colour resources, radius and offset in dp, side. */
        public Builder setHighlightStyle(int innerColorRes, int outerColorRes, int radiusDp, int offsetDp, int gravity) {
            innerColor = innerColorRes;
            outerColor = outerColorRes;
            radius = radiusDp;
            offset = offsetDp;
            this.gravity = gravity;
            return this;
        }

        public Builder setDescription(String text, int size, int colorRes, int typefaceStyle, int hintColorRes, int hintSize, int gravity) {
            this.text = text;
            textSize = size;
            textColor = colorRes;
            textStyle = typefaceStyle;
            hintColor = hintColorRes;
            this.hintSize = hintSize;
            // This shares the field that setHighlightStyle writes, so whichever of the two is
            // called last decides the side.
            this.gravity = gravity;
            return this;
        }

        /** Rings another view: stroke width and padding in dp. */
        public Builder addHighlight(View view, int strokeWidthDp, int paddingDp) {
            highlights.add(new Highlight(view, strokeWidthDp, paddingDp));
            return this;
        }

        public ShowcaseViewNew show() {
            view.target = target;
            // The overlay's previous highlights are replaced, not added to, so calling show again
            // with a new Builder leaves no old rings.
            view.highlights.clear();
            view.highlights.addAll(highlights);
            // A zero resource leaves the paint's current colour; a Paint never coloured keeps its
            // default of black.
            if (innerColor != 0) {
                view.innerPaint.setColor(view.color(innerColor));
            }
            if (outerColor != 0) {
                view.outerPaint.setColor(view.color(outerColor));
            }
            // If setHighlightStyle was never called, radius and offset stay 0, and the dot is
            // drawn with zero radius.
            view.dotRadius = view.dp(radius);
            view.dotOffset = view.dp(offset);
            view.textGravity = gravity;
            view.description.setGravity(titleGravity);
            view.hint.setGravity(titleGravity);
            // Title style is applied only for a positive size. When text is set, the block below
            // overwrites the same size, colour and typeface, so the title style only shows without
            // setDescription.
            if (titleSize > 0) {
                view.description.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
                view.description.setTextColor(view.color(titleColor));
                view.description.setTypeface(Typeface.DEFAULT, titleStyle);
            }
            if (text != null) {
                view.description.setText(text);
                view.description.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                view.description.setTextColor(view.color(textColor));
                view.description.setTypeface(Typeface.DEFAULT, textStyle);
                view.hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintSize);
                view.hint.setTextColor(view.color(hintColor));
            }
            view.setVisibility(VISIBLE);
            // A new layout is needed so onLayout places the text against the new target and side;
            // invalidate redraws the rings and dot.
            view.requestLayout();
            view.invalidate();
            // Starts the pulse on the first show, or resumes it if it was paused.
            view.resumePulseAnimation();
            return view;
        }
    }
}
