/*
 * Shows the closing screen of the intro and, 300 ms after its view is created, calls onNuxEnd on
 * the host without waiting for input. The host must implement NuxEndListener, which onAttach
 * checks.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class NuxEndFragment extends BaseFragment {
    private NuxEndListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
            return inflater.inflate(R.layout.fragment_conversation_nux_end,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback is posted on the view, so it runs on the main thread after the delay, using
        // the listener captured in onAttach.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onNuxEnd();
            }
        }, 300);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement NuxEndListener makes the cast fail, and the
            // failure is rethrown with the context's string form.
            listener = (NuxEndListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " Must implement interface DataCommunicator");
        }
    }

    public interface NuxEndListener {
        void onNuxEnd();
    }
}
