/*
 * Shows the reading intro screen and passes a tap on its continue button to the hosting activity
 * through IntroHost. The host is captured in onAttach, so any activity that shows this fragment
 * must implement IntroHost.
 */
package com.torrenia.englishdost4.skills.reading.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class IntroFragment extends BaseFragment implements View.OnClickListener{
    public static Fragment newInstance() {
        return new IntroFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_intro, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        return view;
    }

    /**
     * Only the continue button is registered here. The listener was set in onAttach, which runs
     * before any click can arrive.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_continue:
                listener.onIntroContinue();
                break;
        }
    }

    private IntroHost listener;
    /**
     * A host that does not implement IntroHost fails here with a ClassCastException naming the
     * context, rather than on the first click.
     */
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);

        try{
            listener = (IntroHost) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement DataCommunicator interface");
        }
    }

    public interface IntroHost{
        void onIntroContinue();
    }
}
