/*
 * Start screen that plays a one-time intro once its layout is measured. An overlay fades in while
 * the start button stretches vertically by a factor derived from the root-to-button height ratio.
 * When the stretch ends, the host activity's StartScreenListener is told, so the activity must
 * implement that interface.
 */
package com.torrenia.englishdost4.skills.pointOfView.speak;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppUtils;

public class StartScreenFragment extends BaseFragment implements View.OnClickListener,
  ViewTreeObserver.OnGlobalLayoutListener {
  View rootView;
  View overlayView;
  View startButton;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_pov_guide_start_screen, container, false);
    // The listener does nothing, but registering it makes the root clickable, so taps are consumed
    // here rather than reaching views beneath.
    rootView.setOnClickListener(this);

    overlayView = rootView.findViewById(R.id.v_pov_guide_start_overlay);
    startButton = rootView.findViewById(R.id.v_pov_guide_start_button);

    final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
    viewTreeObserver.addOnGlobalLayoutListener(this);

    return rootView;
  }

  private void startIntroAnimation() {
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(overlayView, "alpha", 0f, 1f);
    // Both heights are ints, so the ratio is truncated before doubling: a 1920 px root and a 150
    // px button give 12 times 2, a scale of 24.
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(startButton, View.SCALE_Y,
      rootView.getHeight() / startButton.getHeight() * 2);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(fadeIn, scaleY);
    // The set's interpolator applies to both animations, while each keeps its own duration.
    animatorSet.setInterpolator(new FastOutSlowInInterpolator());

    fadeIn.setDuration(300);
    scaleY.setDuration(900);
    animatorSet.start();
    // Adding the listener after start still works, because the end comes 900 ms later on the same
    // thread.
    scaleY.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        StartScreenListener listener = ((StartScreenListener) getActivity());
        // A detached fragment has no activity, so the callback is skipped.
        if (listener == null) {
          return;
        }
        listener.onStartAnimationEnd();
      }
    });
  }

  @Override public void onClick(View v) {
    //do nothing
  }

  /**
   * Runs once. By the first layout both heights are known, and removing the listener stops later
   * layouts from restarting the intro.
   */
  @Override public void onGlobalLayout() {
    startIntroAnimation();
    AppUtils.removeLayoutListener(rootView, this);
  }

  public interface StartScreenListener {
    void onStartAnimationEnd();
  }
}
