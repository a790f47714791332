/*
 * Shows a fixed introduction layout for users with no stored story. When its done button is
 * pressed it tells the host activity through Listener.onDone, and the host is captured as that
 * listener in onAttach.
 */
package com.torrenia.englishdost4.navigationitems.dailyNews.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class NewUserFragment extends BaseFragment implements View.OnClickListener{
    private Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_daily_news_new_user, container, false);
        View doneButton=v.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Only btn_done gets this click listener, so the switch has a single case.
        switch(view.getId()){
            case R.id.btn_done:
                listener.onDone();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that doesn't implement NewUserFragment.Listener makes attachment fail with a
            // ClassCastException.
            listener = (NewUserFragment.Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }


    public interface Listener {
        void onDone();
    }
}
