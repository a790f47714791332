/*
 * Shows the story-retell intro screen and passes a tap on its continue button to the hosting
 * activity. The host is stored in onAttach, which fails at once unless the activity implements
 * IntroListener, so the click handler can call it without a null check once the fragment is
 * attached.
 */
package com.torrenia.englishdost4.skills.storyRetell.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class StoryRetellIntroFragment extends BaseFragment implements View.OnClickListener {

    private IntroListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_story_retell_intro, container, false);

        view.findViewById(R.id.continueButton).setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown as a new ClassCastException that names the context, so a
            // wrong host fails when the fragment is attached rather than at the first click.
            listener = (IntroListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueButton:
                listener.onIntroContinue();
                break;
        }
    }

    public interface IntroListener{
        void onIntroContinue();
    }

}
