/*
 * Shows the intro screen and tells the host when the user taps continue. The host activity
 * receives this through IntroCallback, which is captured in onAttach.
 */
package com.torrenia.englishdost4.skills.periodicTest.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class PeriodicTestIntroFragment extends BaseFragment implements View.OnClickListener {
    private IntroCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_periodic_test_intro, container, false);
        viewRoot.findViewById(R.id.btn_continue).setOnClickListener(this);
        return viewRoot;
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks from any view other than the continue button.
        if (view.getId() == R.id.btn_continue) callback.onIntroContinue();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast if the host does not implement IntroCallback, rethrowing the error with
            // the context's name in the message.
            callback = (IntroCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    public interface IntroCallback {
        void onIntroContinue();
    }
}
