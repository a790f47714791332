/*
 * Inflates a message screen with two buttons and reports taps to the host activity, which must
 * implement Listener because onAttach casts it. The message comes from getMessage, so a subclass
 * can reuse the same layout and buttons with another string by overriding that one method.
 */
package com.torrenia.englishdost4.common.unlock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;

/**
 * Shown when learning ends with every condition of the next conversation met, so it is unlocked.
 */
public class ConversationUnlockedFragment extends Fragment implements View.OnClickListener {

    public interface Listener {
        void onDashboardRequested();

        void onNextRequested();
    }

    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_unlocked, container, false);
        ((TextView) view.findViewById(R.id.tv_conversation_unlocked_message)).setText(getMessage());
        view.findViewById(R.id.btn_conversation_unlocked_next).setOnClickListener(this);
        view.findViewById(R.id.btn_conversation_unlocked_dashboard).setOnClickListener(this);
        return view;
    }

    protected int getMessage() {
        return R.string.conversation_unlocked_message;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_conversation_unlocked_dashboard) {
            listener.onDashboardRequested();
        } else {
            listener.onNextRequested();
        }
    }
}
