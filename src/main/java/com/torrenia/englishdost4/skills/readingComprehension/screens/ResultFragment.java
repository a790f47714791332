/*
 * Displays the final score and a progress message passed in as arguments. It notifies the host
 * when its view is built and forwards the continue and home taps to the host.
 */
package com.torrenia.englishdost4.skills.readingComprehension.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class ResultFragment extends BaseFragment implements View.OnClickListener {

    public interface ResultListener {
        void onIntroShown();
        void onHomeClick();
        void onContinueClick();
    }

    private ResultListener listener;

    /**
     * Packs score and progressText into arguments so onCreateView can read them; for example,
     * newInstance(40, text) shows "40" as the points.
     */
    public static ResultFragment newInstance(int score, String progressText) {
        Bundle data = new Bundle();
        data.putInt("score", score);
        data.putString("progress_text", progressText);

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_reading_comprehension_result, container, false);
        fragmentView.findViewById(R.id.btn_continue).setOnClickListener(this);
        fragmentView.findViewById(R.id.btn_home).setOnClickListener(this);
        TextView messsageText = (TextView) fragmentView.findViewById(R.id.tv_pass_fail);
        TextView pointsText = (TextView) fragmentView.findViewById(R.id.tv_points);
        // Called each time the view is created.
        listener.onIntroShown();

        Bundle data = getArguments();
        // A fragment made without newInstance has no arguments, so both texts keep the layout
        // defaults.
        if(data != null) {
            int score = data.getInt("score");
            String message = data.getString("progress_text");
            // Converts the int to its decimal text; a missing "score" key would read as 0.
            pointsText.setText(score + "");
            messsageText.setText(message);
        }

        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                listener.onContinueClick();
                break;
            case R.id.btn_home:
                listener.onHomeClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ResultListener makes attachment fail with a
            // ClassCastException.
            listener = (ResultListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

}
