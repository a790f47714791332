/*
 * Builds the overall progress screen and gets all its data and actions from the hosting activity
 * through DataCommunicator. onAttach casts the context to that interface, so the communicator is
 * set by the time onCreateView runs. The view shows the story percentage as text, builds the list
 * adapter from the host's conversation unlock conditions and sets the character image. It passes
 * continue and close taps back to the host.
 */
package com.torrenia.englishdost4.navigationitems.overallProgress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.db.ExerciseName;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.games.conversation.data.ConversationUnlockCondition;

import java.util.ArrayList;
import java.util.List;

public class OverallProgressFragment extends BaseFragment implements View.OnClickListener {

    ImageView characterImage;
    ListView progressList;
    private List<ExerciseName> exercises = new ArrayList<>();
    /**
     * Set in onAttach from the host context. The other methods use it without a null check.
     */
    private DataCommunicator communicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_overall_progress, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_cross).setOnClickListener(this);
        characterImage = (ImageView) view.findViewById(R.id
                .iv_overall_progress_character);
        progressList = (ListView) view.findViewById(R.id.lv_progress);
        TextView tvHeading = (TextView) view.findViewById(R.id.tv_story_progress);
        tvHeading.setText(communicator.getStoryProgress() + "%");
        populateList();
        characterImage.setImageResource(CharacterData.getCharacterImage(getContext()));
        return view;
    }

    private void populateList() {
        // AppUtils builds the adapter from the host's conditions list, with item_progress as each
        // row's layout.
        progressList.setAdapter(AppUtils.createOverallProgressAdapter(communicator
                .getConversationConditions(), getContext(), R.layout.item_progress));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                communicator.onContinueClicked();
                break;
            case R.id.btn_cross:
                communicator.onCloseClicked();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming the host, rather than at first use.
            communicator = (DataCommunicator) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    "DataCommunicator interface");
        }
    }

    /**
     * Contract the host must meet; ActivityOverallProgress supplies the percentage and the button
     * handling.
     */
    public interface DataCommunicator {
        List<ConversationUnlockCondition> getConversationConditions();

        void onContinueClicked();

        void onCloseClicked();

        int getStoryProgress();
    }
}
