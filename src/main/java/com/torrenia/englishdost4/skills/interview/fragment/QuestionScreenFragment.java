/*
 * Displays only the question text from the host's data, with no buttons and no callbacks back to
 * the host. The host must implement QuestionListener, which is checked when the fragment attaches,
 * because onCreateView calls getData through that reference.
 */
package com.torrenia.englishdost4.skills.interview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.interview.model.InterviewPreparation;

public class QuestionScreenFragment extends BaseFragment {
    View rootView;
    InterviewPreparation data;
    TextView tvQuestion;
    private QuestionListener communicator;

    public interface QuestionListener {
        InterviewPreparation getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_prepartion_swipescreen1, container, false);
        // communicator is set in onAttach, which the lifecycle runs before onCreateView, so this
        // call never sees an unset listener.
        data = communicator.getData();
        tvQuestion = (TextView) rootView.findViewById(R.id.question);
        tvQuestion.setText(data.question);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            communicator = (QuestionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }
}
