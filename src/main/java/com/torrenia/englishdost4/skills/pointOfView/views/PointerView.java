/*
 * A text view that draws a filled circle behind its text, whose show and hide calls animate it
 * into and out of a highlighted state. The selected flag records the current state, so a repeated
 * call does nothing. ScaleColorAnimation scales the view toward targetSize over baseSize and fades
 * the circle colour between backgroundColor and white, reading the outer fields directly.
 */
package com.torrenia.englishdost4.skills.pointOfView.views;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdostlib.views.CustomTextView;

public class PointerView extends CustomTextView {

    Paint circlePaint = new Paint();

    int backgroundColor;
    RectF bounds;

    float targetSize;
    float baseSize;
    ArgbEvaluator colorEvaluator;

    public PointerView(Context context) {

        this(context, null);

    }

    public PointerView(Context context, AttributeSet attrs) {

        super(context, attrs);
        circlePaint.setAntiAlias(true);
        backgroundColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.pov_pointer_background);
        circlePaint.setColor(backgroundColor);
        float size44dp = 44;
        targetSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size44dp, getResources().getDisplayMetrics());
        baseSize = getResources().getDimension(R.dimen.all_36dp);
        colorEvaluator = new ArgbEvaluator();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The circle is drawn before super so the text sits on top. Centre and radius use integer
        // division, so odd sizes round down by half a pixel.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredHeight() / 2, circlePaint);
        super.onDraw(canvas);

    }

    /**
     * startOffset delays the start in milliseconds, which lets callers stagger several pointers.
     */
    public void show(int startOffset) {

        if (!isSelected()) {

            setSelected(true);
            startAnimation(createShowAnimation(startOffset));

        }

    }

    private ScaleColorAnimation createShowAnimation(int startOffset) {

        ScaleColorAnimation showAnimation = new ScaleColorAnimation(false);
        showAnimation.setInterpolator(new FastOutSlowInInterpolator());
        showAnimation.setStartOffset(startOffset);
        showAnimation.setDuration(400);
        return showAnimation;

    }

    public void hide() {

        if (isSelected()) {

            setSelected(false);
            ScaleColorAnimation hideAnimation = new ScaleColorAnimation(true);
            hideAnimation.setDuration(500);
            // Flipping the interpolator makes interpolatedTime run from 1 to 0, so the show
            // animation plays backward over 500 ms.
            hideAnimation.setInterpolator(new FastOutSlowInInterpolator() {
                @Override
                public float getInterpolation(float input) {

                    return 1 - super.getInterpolation(input);

                }
            });
            startAnimation(hideAnimation);

        }

    }

    private class ScaleColorAnimation extends Animation {

        private final boolean reverse;

        public ScaleColorAnimation(boolean reverse) {

            this.reverse = reverse;

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Scale is applied only above 1. With targetSize twice baseSize, the view grows only
            // once t passes 0.5 and reaches 2x at t = 1. On show, the colour also changes only in
            // that range; on hide, the colour keeps fading toward backgroundColor after scaling
            // stops.
            float scale = interpolatedTime * targetSize / baseSize;
            if (scale > 1) {

                PointerView.this.setScaleX(scale);
                PointerView.this.setScaleY(scale);
                updateColor(interpolatedTime);

            } else if (reverse) {

                updateColor(interpolatedTime);

            }

            invalidate();

        }

        private void updateColor(float interpolatedTime) {

            // At t = 0 the circle has backgroundColor and at t = 1 pure white; ArgbEvaluator
            // blends each channel in between.
            circlePaint.setColor((int) colorEvaluator.evaluate(interpolatedTime, backgroundColor, Color.WHITE));

        }

    }

}
