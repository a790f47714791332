/*
 * An intro screen with a single continue button. A tap on it calls the host's onIntroContinue,
 * which builds the progress bar and the question screen. The host is taken at attach by casting
 * the context to IntroHost.
 */
package com.torrenia.englishdost4.revision.grammarRevision.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class IntroFragment extends BaseFragment implements View.OnClickListener {

    private IntroHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_grammar_revision_intro, container, false);
        rootView.findViewById(R.id.grammar_rev_btn_continue).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Only the continue button has this listener, but the id check keeps other views from
        // triggering the host.
        if (v.getId() == R.id.grammar_rev_btn_continue) {
            host.onIntroContinue();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement IntroHost fails here with a ClassCastException.
            host = (IntroHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    public interface IntroHost {

        public void onIntroContinue();
    }
}
