/*
 * Shows the screen telling the user that every level is already unlocked, with a single button
 * that closes the hosting activity.
 */
package com.torrenia.englishdost4.navigationitems.ats.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class AllUnlockedFragment extends BaseFragment implements View.OnClickListener {
    Button okButton;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_ats_all_unlock, container, false);
        okButton = (Button) view.findViewById(R.id.btn_okay);
        okButton.setOnClickListener(this);
        return view;

    }

    @Override
    public void onClick(View p_v) {
        switch (p_v.getId()) {
            case R.id.btn_okay:
                // The button closes the host activity rather than just this fragment, which ends
                // the purchase flow; nothing is stored here.
                getActivity().finish();
                break;
        }
    }
}
