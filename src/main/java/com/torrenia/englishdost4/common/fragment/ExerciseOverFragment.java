/*
 * Plays the exercise-over chime when the view is created and stops the shared SoundPlayer when the
 * view is destroyed.
 */
package com.torrenia.englishdost4.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.SoundPlayer;

public class ExerciseOverFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SoundPlayer.getInstance().playResource(R.raw.exercise_over_chime_bell, getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the singleton player, which also cuts off any other sound playing through it at
        // that moment.
        SoundPlayer.getInstance().stop();
    }
}
