/*
 * The host activity must implement PaymentListener; it is cast in onAttach. Each of the three
 * buttons maps to one listener call, and the fragment itself does nothing else.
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
 * Payment panel shown over a screen once the free levels are used up: it offers the two level
 * packs and a close button, and hands each choice to the host's PaymentListener.
 */
public class PaymentFragment extends Fragment implements View.OnClickListener {

    private PaymentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PaymentListener throws ClassCastException here, when the
        // fragment is attached.
        listener = (PaymentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        view.findViewById(R.id.btn_payment_ten_levels).setOnClickListener(this);
        view.findViewById(R.id.btn_payment_all_levels).setOnClickListener(this);
        view.findViewById(R.id.btn_payment_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_payment_ten_levels:
                // The ten-levels button goes to openAtsAmount100 and the all-levels button to
                // openAtsAmount500.
                listener.openAtsAmount100();
                break;
            case R.id.btn_payment_all_levels:
                listener.openAtsAmount500();
                break;
            case R.id.btn_payment_close:
                // Close is reported through showPaymentFragment; the fragment never removes
                // itself.
                listener.showPaymentFragment();
                break;
        }
    }

    public interface PaymentListener {
        void showPaymentFragment();

        void openAtsAmount100();

        void openAtsAmount500();
    }
}
