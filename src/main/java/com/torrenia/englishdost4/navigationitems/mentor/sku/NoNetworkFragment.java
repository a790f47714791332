/*
 * Shows a screen with one okay button and forwards its click to the hosting activity through
 * NoNetworkCallback.
 */
package com.torrenia.englishdost4.navigationitems.mentor.sku;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class NoNetworkFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mentor_no_network, container, false);
        View btnOkay = view.findViewById(R.id.btn_okay);
        btnOkay.setOnClickListener(this);

        return view;
    }

    /**
     * The host is cast at click time, so a host not implementing NoNetworkCallback fails with a
     * ClassCastException only when the button is pressed.
     */
    @Override
    public void onClick(View v) {
        ((NoNetworkCallback) getActivity()).onOkay();

    }

    /**
     * Implemented by the hosting activity to leave this screen.
     */
    public interface NoNetworkCallback {
        void onOkay();
    }
}
