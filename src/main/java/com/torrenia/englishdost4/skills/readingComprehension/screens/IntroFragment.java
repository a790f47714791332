/*
 * Shows the reading-comprehension intro screen, tells the host when its view is built and forwards
 * taps on the continue button to the host.
 */
package com.torrenia.englishdost4.skills.readingComprehension.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class IntroFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Implemented by the hosting activity, which onAttach casts to this type.
     */
    public interface IntroListener {

        void onIntroContinueClick();
        void onIntroShown();
    }

    private IntroListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_reading_comprehension_intro, container, false);

        fragmentView.findViewById(R.id.btn_continue).setOnClickListener(this);

        // Called each time the view is created, so a recreated view reports again.
        listener.onIntroShown();

        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                listener.onIntroContinueClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement IntroListener makes attachment fail with a
            // ClassCastException.
            listener = (IntroListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

}
