/*
 * Final screen of the vocabulary tutorial: it inflates its layout and forwards a continue tap to
 * the host activity, which must implement NuxEndListener.
 */
package com.torrenia.englishdost4.skills.vocabulary.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class NuxEndFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onAttach, which runs before onCreateView, so a click on the continue button
     * always finds it set.
     */
    private NuxEndListener listener;

    public interface NuxEndListener {
        void onNuxEndContinue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocab_nux_end, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                listener.onNuxEndContinue();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without NuxEndListener is rejected with a ClassCastException at attach time
            // instead of failing later on a tap.
            listener = (NuxEndListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }
}
