/*
 * Shows the story text for the user to read and passes the continue tap to the host through
 * StoryListener. The text comes from the host's getStory() when the view is built, which works
 * because onAttach has already stored the host as the listener. newInstance records a first-use
 * flag in the arguments. When that flag is true, onCreateView reveals three instruction views over
 * the story.
 */
package com.torrenia.englishdost4.skills.storyRetell.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class StoryRetellStoryFragment extends BaseFragment implements View.OnClickListener {

    private StoryListener listener;

    /**
     * Builds the fragment with its flag in the arguments bundle under the key NUX. onCreateView
     * reads getArguments() without a null check, so the fragment is expected to be created here.
     */
    public static Fragment newInstance(boolean nux) {
        StoryRetellStoryFragment chatFragment = new StoryRetellStoryFragment();
        Bundle args = new Bundle();
        args.putBoolean("NUX", nux);
        chatFragment.setArguments(args);
        return chatFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sr_story, container, false);

        view.findViewById(R.id.continueButton).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_story)).setText(listener.getStory());

        // A missing key falls back to false, which leaves the three instruction views as the
        // layout sets them.
        boolean nux = getArguments().getBoolean("NUX", false);


        if (nux) {
            view.findViewById(R.id.rl_read_instruction).setVisibility(View.VISIBLE);
            view.findViewById(R.id.arrow_start).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_start_instruction).setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (StoryListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueButton:
                listener.onStoryContinue();
                break;
        }
    }

    public interface StoryListener{
        void onStoryContinue();
        String getStory();
    }


}
