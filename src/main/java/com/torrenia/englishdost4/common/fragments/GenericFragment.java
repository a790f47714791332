/*
 * Inflates a fixed placeholder layout. The only option, stored in the arguments, is whether it
 * gets the overlay background.
 */
package com.torrenia.englishdost4.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;

/**
 * Loading placeholder shown while a screen loads its data. As an overlay it dims what is under it
 * and takes its touches.
 */
public class GenericFragment extends Fragment {

    private static final String ARG_OVERLAY = "overlay";

    /**
     * The flag is stored in the arguments, so Android keeps it when it recreates the fragment.
     */
    public static GenericFragment newInstance(boolean overlay) {
        GenericFragment fragment = new GenericFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_OVERLAY, overlay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generic, container, false);
        // With no arguments, or the flag false, the layout keeps its own background.
        if (getArguments() != null && getArguments().getBoolean(ARG_OVERLAY)) {
            view.setBackgroundResource(R.color.ui_overlay);
        }
        return view;
    }
}
