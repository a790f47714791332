/*
 * Shows the story-retell score and sends the continue, retry and listen buttons to the hosting
 * activity through ResultListener. The host also supplies the score: onAttach stores it as the
 * listener, and onCreateView, which runs after attachment, reads getScore() straight into the
 * score text. Apart from that listener reference the fragment keeps no state.
 */
package com.torrenia.englishdost4.skills.storyRetell.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class StoryRetellResultFragment extends BaseFragment implements View.OnClickListener{

    private ResultListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sr_result, container, false);

        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        view.findViewById(R.id.listen).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_score)).setText("" + listener.getScore());

        // The score text was filled once above by turning the int into a string (7 becomes "7").
        // It does not update if the host's score changes later, only when the view is built again.
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ResultListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three buttons maps to one listener callback; any other view falls through
        // the switch with no effect.
        switch (v.getId()){
            case R.id.btn_continue:
                listener.onResultContinue();
                break;
            case R.id.btn_retry:
                listener.onRetry();
                break;
            case R.id.listen:
                listener.onListen();
                break;
        }
    }

    public interface ResultListener{
        void onResultContinue();
        void onRetry();
        void onListen();
        int getScore();
    }
}
