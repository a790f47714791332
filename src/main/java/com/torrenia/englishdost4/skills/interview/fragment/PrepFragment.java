/*
 * Shows one question with a start button. The question comes from the host activity, which must
 * implement PrepListener, and a start tap is passed back to it through onPrepStartClicked.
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

public class PrepFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    Button btnStart;
    InterviewPreparation data;
    TextView tvQuestion;
    private PrepListener communicator;

    public interface PrepListener {
        InterviewPreparation getData();
        void onPrepStartClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_prepartion, container, false);
        // Data is pulled from the host each time the view is created, so a recreated view shows
        // whatever getData returns at that moment.
        data = communicator.getData();
        tvQuestion = (TextView) rootView.findViewById(R.id.question);
        btnStart = (Button) rootView.findViewById(R.id.btn_start);
        tvQuestion.setText(data.question);
        btnStart.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting the context ties this fragment to activities that implement PrepListener.
            // Any other host fails here with a ClassCastException.
            communicator = (PrepListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the start button triggers the host callback; any other id is ignored.
        if (view.getId() == R.id.btn_start) {
            communicator.onPrepStartClicked();
        }
    }
}
