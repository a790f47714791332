/*
 * Shows a reading passage's title and text from the host. It offers either a start button or, when
 * opened again from a later screen, a return button; both taps are passed back to the host.
 */
package com.torrenia.englishdost4.skills.readingComprehension.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.readingComprehension.data.ReadingComprehensionLevel;

public class ReadingPassageFragment extends BaseFragment implements View.OnClickListener {

    public interface ReadingPassageListener {

        ReadingComprehensionLevel getPassage();
        void onReturnClick();
        void onStartClick();
    }

    private ReadingPassageListener listener;

    /**
     * cameWithBack is stored as the "show_again" argument; true makes onCreateView hide the start
     * button and show the return button.
     */
    public static ReadingPassageFragment newInstance(boolean cameWithBack) {
        ReadingPassageFragment fragment = new ReadingPassageFragment();
        Bundle data = new Bundle();
        data.putBoolean("show_again", cameWithBack);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_reading_comprehension, container, false);

        TextView titleText = (TextView)fragmentView.findViewById(R.id.tv_title);
        TextView paragraphText = (TextView)fragmentView.findViewById(R.id.tv_paragraph);
        // Fetched while building the view; listener is already set because onAttach runs first.
        ReadingComprehensionLevel passage = listener.getPassage();

        Button returnBtn = (Button)fragmentView.findViewById(R.id.return_back);
        Button startBtn = (Button)fragmentView.findViewById(R.id.btn_start);
        returnBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);

        // With a null passage, the title and paragraph keep whatever the layout defines.
        if(passage != null) {
            titleText.setText(passage.title);
            paragraphText.setText(passage.textBlock);
        }

        // Without arguments, or with show_again false, both buttons keep their visibility from the
        // layout.
        if(getArguments() != null && getArguments().getBoolean("show_again")) {
            startBtn.setVisibility(View.INVISIBLE);
            returnBtn.setVisibility(View.VISIBLE);
        }

        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                listener.onStartClick();
                break;
            case R.id.return_back:
                listener.onReturnClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ReadingPassageListener makes attachment fail with a
            // ClassCastException.
            listener = (ReadingPassageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

}
