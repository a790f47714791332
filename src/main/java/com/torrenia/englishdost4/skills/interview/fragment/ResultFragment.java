/*
 * Shows the score for the current item and offers three actions: listen to a recording, continue,
 * or retry. The recording path comes from the arguments bundle written by newInstance, and the
 * score comes from the host activity through ResultListener. Playback goes through the shared
 * SoundPlayer instance. Both continue and retry stop it before handing control to the host, so a
 * playing recording does not carry into the next screen.
 */
package com.torrenia.englishdost4.skills.interview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.SoundPlayer;
import com.torrenia.englishdost4.skills.interview.model.InterviewPreparation;

public class ResultFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    Button btnListen, btnContinue, btnRetry;
    InterviewPreparation data;
    TextView tvPoints;
    private ResultListener communicator;
    private String audioPath;

    /**
     * The path is stored under "PATH", which onCreateView reads back. The fragment must be built
     * here, because a fragment created without arguments has getArguments() return null and
     * onCreateView would throw.
     */
    public static Fragment newInstance(String audioPath) {
        Fragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString("PATH", audioPath);
        fragment.setArguments(args);
        return fragment;
    }

    public interface ResultListener {
        void onResultContinue();
        InterviewPreparation getData();
        void onRetry();
        void onListen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_prepartion_result, container, false);
        audioPath = getArguments().getString("PATH");
        data = communicator.getData();
        btnListen = (Button) rootView.findViewById(R.id.btn_listen);
        btnListen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.listen_yellow, 0, 0, 0);
        btnContinue = (Button) rootView.findViewById(R.id.btn_continue);
        btnRetry = (Button) rootView.findViewById(R.id.btn_retry);
        tvPoints = (TextView) rootView.findViewById(R.id.tv_points);
        // Appending an empty string turns the score into a String, so setText shows its value as
        // text; a score of 7 shows as "7".
        tvPoints.setText(data.score+"");
        btnListen.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            communicator = (ResultListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The host hears about the listen tap through onListen before playback starts on the
            // path passed to newInstance.
            case R.id.btn_listen:
                communicator.onListen();
                SoundPlayer.getInstance().play(audioPath);
                break;
            case R.id.btn_continue:
                // Stopping first ends any playback started by a listen tap before the host moves
                // on; retry below does the same.
                SoundPlayer.getInstance().stop();
                communicator.onResultContinue();
                break;
            case R.id.btn_retry:
                SoundPlayer.getInstance().stop();
                communicator.onRetry();
                break;
        }
    }
}
