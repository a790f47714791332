/*
 * Confirms a completed level purchase and, on OK, tells the host through SuccessCallbacks before
 * opening the dashboard. newInstance stores the number of levels granted in the arguments. A value
 * of -1 means everything was unlocked, so the layout's own text is kept, while any other number
 * replaces that text with a count.
 */
package com.torrenia.englishdost4.navigationitems.ats.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;

public class SuccessFragment extends BaseFragment implements View.OnClickListener {

    Button okButton;
    /**
     * -1 is the marker for a full unlock and is compared with the argument in onCreateView.
     */
    int successType = -1;
    View view;

    public interface SuccessCallbacks {
        void onDone();
    }

    private SuccessCallbacks callbacks;

    public static SuccessFragment newInstance(int successType) {
        SuccessFragment f = new SuccessFragment();
        Bundle args = new Bundle();
        args.putInt("ALL_UNLOCKED_SUCCESS_TYPE", successType);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_ats_success, container, false);
        TextView successText = (TextView) view.findViewById(R.id.success_text);
        // A missing argument reads as 0, which differs from -1 and shows 0 levels. With 10 the
        // text reads "You have unlocked 10 levels".
        if (getArguments().getInt("ALL_UNLOCKED_SUCCESS_TYPE", 0) != successType) {
            successText.setText("You have unlocked " + getArguments().getInt("ALL_UNLOCKED_SUCCESS_TYPE", 0) + " levels ");
        }
        okButton = (Button) view.findViewById(R.id.btn_okay);
        okButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (SuccessCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View p_v) {
        switch (p_v.getId()) {
            case R.id.btn_okay:
                // onDone runs before the dashboard starts, so the host can record completion
                // first.
                callbacks.onDone();
                startActivity(new Intent(getActivity(), ActivityDashboard.class));
                break;
        }
    }
}
