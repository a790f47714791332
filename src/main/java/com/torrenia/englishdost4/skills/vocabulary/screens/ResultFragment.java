/*
 * End-of-exercise screen: shows the score passed in through newInstance and forwards continue and
 * share taps to the host activity.
 */
package com.torrenia.englishdost4.skills.vocabulary.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.ExerciseOverFragment;

public class ResultFragment extends ExerciseOverFragment implements View.OnClickListener {

    private ResultListener listener;

    /**
     * The score travels in the arguments Bundle under "points", which the framework keeps when it
     * recreates the fragment; create instances through this method, since onCreateView calls
     * getArguments() without a null check.
     */
    public static ResultFragment newInstance(int score) {
        ResultFragment f = new ResultFragment();
        Bundle args = new Bundle();
        args.putInt("points", score);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocab_result, container, false);
        // Falls back to 0 if "points" is absent; the next line joins the int with "" so setText
        // gets text rather than treating the number as a resource id.
        int score = getArguments().getInt("points", 0);
        ((TextView) view.findViewById(R.id.tv_points)).setText("" + score);

        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                listener.onContinue();
                break;
            case R.id.btn_share:
                listener.onShare();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rejects a host without ResultListener at attach time.
            listener = (ResultListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }

    public interface ResultListener {
        void onContinue();

        void onShare();
    }
}
