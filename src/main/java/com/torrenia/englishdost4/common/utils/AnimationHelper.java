/*
 * Static helpers that enable or disable a group of views together and play a short scale animation
 * on one view as answer feedback.
 */
package com.torrenia.englishdost4.common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.torrenia.englishdost4.R;

/**
 * Small view helpers shared by the card exercises.
 */
public class AnimationHelper {

    public static void enableViews(View... views) {
        for (View view : views) view.setEnabled(true);
    }

    public static void disableViews(View... views) {
        for (View view : views) view.setEnabled(false);
    }

    public static void playFeedbackAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.feedback_scale_animation);
        // The overshoot interpolator with tension 2 carries the scale past its end value before it
        // settles back.
        animation.setInterpolator(new OvershootInterpolator(2.0f));
        view.startAnimation(animation);
    }
}
