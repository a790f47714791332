/*
 * Displays the stored daily story. onCreateView reads the date, title and content strings from the
 * app preferences and puts each in its own text view, and the done button reports back to the host
 * activity through Listener. The host is captured in onAttach, which runs before the view exists,
 * so the click handler can call it directly.
 */
package com.torrenia.englishdost4.navigationitems.dailyNews.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;

public class DailyNewsFragment extends BaseFragment implements View.OnClickListener{

    private Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_daily_news, container, false);
        TextView title=(TextView)v.findViewById(R.id.tv_title);
        TextView content = (TextView) v.findViewById(R.id.tv_story);
        ImageButton ibDone=(ImageButton)v.findViewById(R.id.ib_done);
        TextView date=(TextView)v.findViewById(R.id.tv_date);
        ibDone.setOnClickListener(this);

        SharedPreferences preferences = AppPreferences.getPreferences(getContext());
        // Each key defaults to "", so an absent value leaves its text view empty rather than
        // failing.
        String dateInPreferences=preferences.getString("date","");
        String titleInPreferences = preferences.getString("title","");
        String contentInPreferences =preferences.getString("content","");

        title.setText(titleInPreferences);
        content.setText(contentInPreferences);
        date.setText(dateInPreferences);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Only the done button is registered with this listener, so other ids fall through and do
        // nothing.
        switch(view.getId()){
            case R.id.ib_done:
                listener.onIntroFinished();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting Context must implement Listener; otherwise the cast fails and is
            // rethrown with the host's name in the message, which stops the attach.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }


    public interface Listener {
        void onIntroFinished();
    }
}
