/*
 * Shows the intro to the practice reading and reports its continue tap to the hosting activity.
 * The cast in onAttach requires that activity to implement NuxIntroHost.
 */
package com.torrenia.englishdost4.skills.reading.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class NuxIntroFragment extends BaseFragment implements View.OnClickListener{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_nux_intro, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_continue:
                listener.onNuxIntroContinue();
                break;
        }
    }

    private NuxIntroHost listener;
    /**
     * A host that does not implement NuxIntroHost fails here with a ClassCastException naming the
     * context, before any click is handled.
     */
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);

        try{
            listener = (NuxIntroHost) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement DataCommunicator interface");
        }
    }

    public interface NuxIntroHost{
        void onNuxIntroContinue();
    }

}
