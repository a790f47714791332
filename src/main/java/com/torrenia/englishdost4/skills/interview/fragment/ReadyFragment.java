/*
 * Shows the question again with a start button and reports a start tap to the host through
 * onStartClicked. The host activity is also the data source. It must implement ReadyListener,
 * checked in onAttach, and its getData result must carry a question for setText.
 */
package com.torrenia.englishdost4.skills.interview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.interview.model.InterviewPreparation;

public class ReadyFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    TextView tvQuestion;
    InterviewPreparation data;
    Button btnStart;
    private ReadyListener communicator;

    public interface ReadyListener {
        void onStartClicked();
        InterviewPreparation getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_prepartion_swipescreen3, container, false);
        tvQuestion = (TextView) rootView.findViewById(R.id.question);
        btnStart = (Button) rootView.findViewById(R.id.btn_start);
        // Data is read after the views are found but before they are filled, because setText needs
        // both the view and the data.
        data = communicator.getData();
        tvQuestion.setText(data.question);
        btnStart.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without ReadyListener throws here, at attach, instead of at the first tap.
            communicator = (ReadyListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View view) {
        // Other view ids fall through without any effect.
        if (view.getId() == R.id.btn_start) {
            communicator.onStartClicked();
        }
    }
}
