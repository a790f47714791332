/*
 * Shows the word, its translation text and its part of speech for the question at
 * ActivityVocabRevision.lastAnswerIndex. The data comes from the host activity through
 * AnswerListener, which onAttach casts the context to. The try-again button hands control back to
 * the host through onIntroFinished.
 */
package com.torrenia.englishdost4.revision.vocabularyRevision.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.revision.vocabularyRevision.ActivityVocabRevision;
import com.torrenia.englishdost4.revision.vocabularyRevision.data.VocabRevisionWord;
import com.torrenia.englishdost4.skills.vocabulary.db.NativeWord;

public class AnswerFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    private AnswerListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_vocab_revision_answer, container, false);

        // onAttach runs before onCreateView, so listener is already set here.
        VocabRevisionWord vWord = listener.getRevisionWord(ActivityVocabRevision.lastAnswerIndex);
        NativeWord vNWord = listener.getVocabTranslation(ActivityVocabRevision.lastAnswerIndex);

        Button tryAgainBtn = (Button)rootView.findViewById(R.id.btn_tryagain);
        tryAgainBtn.setOnClickListener(this);

        // With no word at that index the fragment gets no view. The button listener was already
        // attached to the discarded layout.
        if (vWord == null)
            return null;

        TextView tv = (TextView)rootView.findViewById(R.id.keyword);
        TextView tv2 = (TextView)rootView.findViewById(R.id.hindi);
        TextView tv3 = (TextView)rootView.findViewById(R.id.defination);
        tv.setText(vWord.word);
        // The translation goes into tv2 and the part of speech into tv3, whatever the view ids
        // suggest.
        tv2.setText(vNWord.text);
        tv3.setText(vWord.partOfSpeech);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tryagain:
                ((AnswerListener)getActivity()).onIntroFinished();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast at attach time if the host does not implement AnswerListener.
            this.listener = (AnswerListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement DataCommunicator Interface");
        }
    }

    /**
     * Contract the host activity must fulfil. Both getters take the same question index.
     */
    public interface AnswerListener {
        void onIntroFinished();
        VocabRevisionWord getRevisionWord(int index);
        NativeWord getVocabTranslation(int index);
    }
}
