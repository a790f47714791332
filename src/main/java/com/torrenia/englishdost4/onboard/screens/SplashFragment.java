/*
 * Opening splash screen that fades its image in and then tells the host activity the intro is
 * over. onStart animates the image's alpha to 1 over 1600 ms. The listener's onAnimationFinished
 * override then calls the host's onIntroFinished. onAttach requires the host to implement
 * SplashListener.
 */
package com.torrenia.englishdost4.onboard.screens;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;

public class SplashFragment extends BaseFragment {

    private ImageView splashImage;
    private SplashListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard1, container, false);
        splashImage = (ImageView) view.findViewById(R.id.splash);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh animation is started each time the fragment starts, not only on its first
        // display.
        splashImage.animate().alpha(1).setDuration(1600).setListener(new FragmentAnimatorListener(this) {
            @Override
            public void onAnimationFinished(Animator animation) {
                listener.onIntroFinished();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener must be set here because onAttach runs before onStart, and the
            // animation callback calls it without a null check.
            listener = (SplashListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    public interface SplashListener {
        void onIntroFinished();
    }
}
