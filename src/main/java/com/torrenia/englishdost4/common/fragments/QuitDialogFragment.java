/*
 * The host must implement FragmentCallbacks.NavigationListener; it is cast in onAttach. A click on
 * the confirm button calls onQuitConfirmed, and any other click calls onQuitCancelled.
 */
package com.torrenia.englishdost4.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;

/**
 * Asks whether to leave the running exercise; the host activity gets the answer.
 */
public class QuitDialogFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag that hosts can use to add and find this fragment.
     */
    public static final String TAG = "FragmentQuitDialog";

    /** The host of the dialog; the same callbacks as FragmentCallbacks.NavigationListener. */
    public interface NavigationListener extends FragmentCallbacks.NavigationListener {
    }

    /** The host of the dialog; the same callbacks as FragmentCallbacks.NavigationListener. */
    public interface QuitDialogListener extends FragmentCallbacks.NavigationListener {
    }

    private FragmentCallbacks.NavigationListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements neither interface throws ClassCastException on attach.
        listener = (FragmentCallbacks.NavigationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quit_dialog, container, false);
        view.findViewById(R.id.btn_quit_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_quit_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_quit_confirm) {
            listener.onQuitConfirmed();
        } else {
            listener.onQuitCancelled();
        }
    }
}
