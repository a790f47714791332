package com.torrenia.englishdost4.common.utils.animation;

import android.animation.Animator;
import android.support.v4.app.Fragment;

/**
 * Calls onAnimationFinished only while the fragment passes the getActivity() check, so a listener created
 * with a null fragment never calls it.
 */
public abstract class FragmentAnimatorListener implements Animator.AnimatorListener {
    private Fragment fragment;

    public FragmentAnimatorListener(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract void onAnimationFinished(Animator animation);

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment == null || fragment.getActivity() == null)
            return;

        onAnimationFinished(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
