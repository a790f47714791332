/*
 * Story dashboard screen showing the current story's title and name, the selected character's
 * avatar and a start button. The avatar is set in onCreateView. The title and name are set in
 * onActivityCreated, once the host activity is available and canContinue allows it. The texts and
 * the start action both go through the host activity, cast to StoryDashboardListener at each use.
 */
package com.torrenia.englishdost4.dashboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.BadgeResources;
import com.torrenia.englishdost4.common.utils.CharacterData;

public class StoryDashboardFragment extends BaseFragment implements View.OnClickListener {

    Button startButton;
    TextView titleView;
    TextView nameView;
    ImageView avatarView;

    public StoryDashboardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_story_dashboard, container, false);

        startButton = (Button) rootView.findViewById(R.id.b_dashboard_story_start);
        titleView = (TextView) rootView.findViewById(R.id.tv_dashboard_story_title);
        nameView = (TextView) rootView.findViewById(R.id.tv_dashboard_story_name);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_dashboard_story_avatar);

        // The character index from CharacterData selects an entry of characterAvatars, which is
        // cast to Integer and used as a drawable resource id. The index must lie within that list.
        avatarView.setImageResource(
                (Integer) BadgeResources.characterAvatars.get(CharacterData.getCharacterIndex(getContext()))
        );

        startButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (canContinue()) {
            // No onAttach check exists here, so a host that does not implement
            // StoryDashboardListener fails with a ClassCastException at this cast.
            titleView.setText(((StoryDashboardListener) getActivity()).getStoryTitle());
            nameView.setText(((StoryDashboardListener) getActivity()).getStoryName());
        }
    }

    /**
     * Only the start button registers this listener, so any click here means start.
     */
    @Override
    public void onClick(View v) {
        ((StoryDashboardListener) getActivity()).onStartClicked();
    }

    /**
     * The host activity implements this to supply the story texts and to handle the start button.
     */
    public interface StoryDashboardListener {
        void onStartClicked();

        String getStoryTitle();

        String getStoryName();
    }
}
