/*
 * Introduces a remedial round by showing the question word and its correct answer joined by " = ",
 * and hands control back to the host when continue is tapped.
 */
package com.torrenia.englishdost4.skills.vocabulary.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.vocabulary.db.NativeWord;
import com.torrenia.englishdost4.skills.vocabulary.db.Word;

public class RemedialIntroFragment extends BaseFragment implements View.OnClickListener {

    private RemedialIntroListener listener;

    public interface RemedialIntroListener {
        Word getQuestion();

        NativeWord getCorrectAnswer();

        void onIntroFinished();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocab_remedial_intro, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        TextView topicText = (TextView) view.findViewById(R.id.tv_topic);

        // Reads the host in onCreateView, which runs after onAttach has set listener; getQuestion
        // and getCorrectAnswer must both return non-null here, since neither result is checked.
        String topic = listener.getQuestion().text + " = " + listener.getCorrectAnswer().text;
        topicText.setText(topic);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                listener.onIntroFinished();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rejects a host without RemedialIntroListener at attach time rather than when the
            // view is built.
            listener = (RemedialIntroListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }
}
