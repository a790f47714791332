/*
 * Shows a question and its paragraph answer taken from the host activity, and passes taps on the
 * speak image back to it. onAttach must store the activity as ParagraphListener before
 * onCreateView runs, because onCreateView reads the data through that reference.
 */
package com.torrenia.englishdost4.skills.interview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.interview.model.InterviewPreparation;

public class ParagraphFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    ImageView imageSpeak;
    TextView tvQuestion, tvParagraph;
    InterviewPreparation data;
    private ParagraphListener communicator;

    public interface ParagraphListener {
        void onSpeak();
        InterviewPreparation getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_prepartion_swipescreen2, container, false);
        tvQuestion = (TextView) rootView.findViewById(R.id.question);
        tvParagraph = (TextView) rootView.findViewById(R.id.para);
        // The fragment lifecycle runs onAttach before onCreateView, so communicator is already set
        // here. getData must return a non-null object, or the setText calls below throw.
        data = communicator.getData();
        tvQuestion.setText(data.question);
        tvParagraph.setText(data.answer);
        imageSpeak = (ImageView) rootView.findViewById(R.id.image_speak);
        imageSpeak.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time if the host lacks ParagraphListener, so a wrong host
            // shows up at once rather than at the first tap.
            communicator = (ParagraphListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        if (view.getId() == R.id.image_speak) {
            communicator.onSpeak();
        }
    }
}
