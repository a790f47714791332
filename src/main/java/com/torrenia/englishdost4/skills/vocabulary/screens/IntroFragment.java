/*
 * Shows the vocabulary intro layout and, when its continue button is tapped, hands control back to
 * the hosting activity through IntroListener, so the host decides what comes next.
 */
package com.torrenia.englishdost4.skills.vocabulary.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class IntroFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach from the host context, which happens before the view exists, so it is in
     * place by the time any click arrives.
     */
    private IntroListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocab_intro, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting here makes a host that lacks IntroListener fail as soon as the fragment
            // attaches, rather than on the first tap.
            listener = (IntroListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                listener.onIntroFinished();
                break;
        }
    }

    public interface IntroListener {
        void onIntroFinished();
    }
}
