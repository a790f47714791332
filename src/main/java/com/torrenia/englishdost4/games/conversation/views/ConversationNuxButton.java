/*
 * Draws a rounded button filled with a vertical tangerine gradient and offers two effects: a
 * heartbeat pulse built by AppUtils and a short flash toward red. Measuring creates the bounds and
 * gradient once. onDraw paints the rounded shape before the superclass draws the label. The
 * pulsing flag, set by playRedPulse, switches onDraw from the gradient paint to a solid paint
 * whose color the flash animation updates on each frame.
 */
package com.torrenia.englishdost4.games.conversation.views;

import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdostlib.views.CustomButton;

public class ConversationNuxButton extends CustomButton {
    LinearGradient gradient;
    RectF bounds;
    Paint fillPaint;
    Paint pulsePaint;
    ArgbEvaluator colorEvaluator;
    boolean pulsing = false;

    public ConversationNuxButton(Context context) {
        this(context, null);
    }

    public ConversationNuxButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationNuxButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorEvaluator = new ArgbEvaluator();
        fillPaint = createPaint();
    }

    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        return  paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bounds and gradient are built only on the first measure, so later passes keep the
        // first measured width and height.
        if (bounds == null) {
            bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if (gradient == null) {
            // The gradient runs top to bottom over the measured height, from tangerine to the dark
            // shade, and mirrors beyond that span.
            gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                    ContextCompat.getColor(getContext(), R.color.all_tangerine),
                    ContextCompat.getColor(getContext(), R.color.all_tangerine_dark),
                    Shader.TileMode.MIRROR);
            fillPaint.setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both corner radii use the all_68dp dimension, and drawing before super.onDraw keeps the
        // label on top of the shape.
        canvas.drawRoundRect(bounds,
                getResources().getDimensionPixelOffset(R.dimen.all_68dp),
                getResources().getDimensionPixelOffset(R.dimen.all_68dp),
                pulsing ? pulsePaint : fillPaint);
        super.onDraw(canvas);
    }

    public void startHeartbeatAnimation() {
        AnalyticsLogger.logDebug("ConversationNuxButton", "startHeartbeatAnimation: ");
        AppUtils.createPulseAnimator((View) this).start();
    }

    public void playRedPulse(final AnimatorListenerAdapter listener) {
        // Nothing here resets pulsing, so once the flash starts, onDraw keeps using pulsePaint and
        // its last color.
        pulsing = true;

        // A new solid paint is created on each call. onDraw reads it only while pulsing is true,
        // which was set just above.
        pulsePaint = createPaint();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Each frame blends from tangerine to the red button color by interpolatedTime: 0
                // gives tangerine, 1 gives red, and 0.5 a midway mix.
                pulsePaint.setColor((int) colorEvaluator.evaluate(interpolatedTime,
                        Integer.valueOf(ContextCompat.getColor(getContext(), R.color.all_tangerine)),
                        Integer.valueOf(ContextCompat.getColor(getContext(), R.color.conversation_nux_red_button))));
                AnalyticsLogger.logDebug("ConversationNuxButton", "applyTransformation: " +
                pulsePaint.getColor());
                invalidate();
            }
        };

        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.setDuration(200);
        animation.setStartOffset(50);
        // Four repeats in reverse mode give five 200 ms runs: forward, back, forward, back,
        // forward. The color therefore ends at the red end.
        animation.setRepeatCount(4);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Removing the background drawable leaves only the shape from onDraw visible
                // during the flash.
                setBackgroundResource(0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Null is passed as the Animator because the flash is a view Animation, not an
                // Animator, so listener must be non-null.
                listener.onAnimationEnd(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(animation);
    }
}
