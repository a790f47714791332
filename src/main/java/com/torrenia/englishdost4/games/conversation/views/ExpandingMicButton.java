/*
 * Wraps an inflated layout holding a background view and a mic image into a button whose
 * background can pulse in and out. Clicks are caught on the background view rather than on this
 * frame. Each click cancels any running pulse and is then forwarded to the listener given to
 * setOnClickListener.
 */
package com.torrenia.englishdost4.games.conversation.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrenia.englishdost4.R;

public class ExpandingMicButton extends FrameLayout implements View.OnClickListener {

    View background;
    ImageView micImage;
    AnimatorSet animatorSet;
    OnClickListener clickListener;

    public ExpandingMicButton(Context context) {
        this(context, null);
    }

    public ExpandingMicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without attaching and then added, so the findViewById calls below
        // find its child ids.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.all_expanding_mic_layout, this, false);
        addView(view);
        background = findViewById(R.id.v_conversation_mic_background);
        micImage = findViewById(R.id.iv_conversation_mic_image);
    }

    public void startPulse() {
        // Both axes scale to 1.08 and back in 500 ms legs, after a 100 ms delay, repeating
        // endlessly in reverse mode until cancelled.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(background, View.SCALE_X, 1.08f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(background, View.SCALE_Y, 1.08f);
        setRepeating(scaleX);
        setRepeating(scaleY);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.setDuration(500);
        animatorSet.setStartDelay(100);
        animatorSet.start();
    }

    private void setRepeating(ObjectAnimator animator) {
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is stored here and the background view is wired to onClick, so the frame
        // itself gets no click listener.
        this.clickListener = listener;
        background.setOnClickListener(this);
    }

    public void setImageResource(int resourceId) {
        micImage.setImageResource(resourceId);
    }

    @Override
    public void onClick(View view) {
        if (this.clickListener != null) {
            // animatorSet exists only after startPulse().
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            // The view passed on is the background view, not this button.
            this.clickListener.onClick(view);
        }
    }
}
