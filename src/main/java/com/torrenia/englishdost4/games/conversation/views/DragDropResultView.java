/*
 * Draws a round result badge that fills clockwise with a correct-colored sector to show a
 * fraction. It animates from empty up to the target while showing the percentage as text.
 * setCorrectPercentage builds a CorrectPercentageAnimation. Its constructor switches onDraw into
 * sector mode, and its frames update the shared progress field. When the animation ends, the
 * listener, if one is set, receives the fraction scaled to 0 to 100.
 */
package com.torrenia.englishdost4.games.conversation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdostlib.views.CustomTextView;

public class DragDropResultView extends CustomTextView {

    public interface ResultListener {
        void onResultReady(float result);
    }

    Paint fillPaint;
    Paint correctPaint;
    RectF bounds;
    /**
     * The share of the circle drawn in the correct color, from 0 up to the target fraction.
     */
    float progress;
    boolean showProgress = false;
    ResultListener resultListener;

    public DragDropResultView(Context context) {
        this(context, null);
    }

    public DragDropResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragDropResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        initCorrectPaint();
        // The bounds form a square of the conversation_drag_drop_result_size dimension at the
        // top-left corner, so the circle does not follow the view's own size.
        int size = getResources().getDimensionPixelOffset(R.dimen.conversation_drag_drop_result_size);
        bounds = new RectF(0, 0, size, size);
        setGravity(Gravity.CENTER);
    }

    public void setAnimationEndListener(ResultListener listener) {
        resultListener = listener;
    }

    private void initCorrectPaint() {
        // Copies fillPaint's style and anti-aliasing, so initPaints must run first.
        correctPaint = new Paint(fillPaint);
        correctPaint.setColor(ContextCompat.getColor(getContext(), R.color.conversation_result_correct_background));
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.conversation_result_background));
        fillPaint.setAntiAlias(true);
        // In the layout editor a 40% sector is drawn, so the preview shows both colors.
        if (isInEditMode()) {
            showProgress = true;
            progress = 0.4f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, progress 0.25 draws a 90° correct sector from 270° to 360°. The remaining
        // 270°, starting at 360°, is drawn in the background color.
        if (showProgress) {
            // draw the correct part, starting at the top
            canvas.drawArc(bounds, 270f, 360 * progress, true, correctPaint);
            // draw the remaining part
            canvas.drawArc(bounds, 270f + progress * 360, 360 - progress * 360, true, fillPaint);
        } else {
            canvas.drawOval(bounds, fillPaint);
        }
        super.onDraw(canvas);
    }

    public void setCorrectPercentage(float percentage) {
        // Takes a fraction, not a percent: 0.75 shows "75 %" and reports 75 to the listener.
        startAnimation(createProgressAnimation(percentage));
    }

    private CorrectPercentageAnimation createProgressAnimation(final float percentage) {
        CorrectPercentageAnimation animation = new CorrectPercentageAnimation(percentage);
        animation.setDuration(650); // set how fast
        animation.setInterpolator(new FastOutSlowInInterpolator()); // set how much accelerate or decelerate
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text is set once, at the start, with the truncated final value, so 0.999
                // shows "99 %".
                setText((int) (percentage * 100) + " %");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (resultListener != null) {
                    resultListener.onResultReady(percentage * 100);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    class CorrectPercentageAnimation extends Animation {
        final float targetPercentage;

        CorrectPercentageAnimation(float percentage) {
            targetPercentage = percentage;
            // Turning on sector mode here means the badge switches to sectors as soon as the
            // animation is created, before its first frame.
            showProgress = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Progress grows from 0 to the target along the interpolated curve; for example, a
            // target of 0.6 at interpolatedTime 0.5 gives 0.3.
            progress = interpolatedTime * targetPercentage;
            invalidate();
        }
    }
}
