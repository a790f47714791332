/*
 * Shows the mentor price screen with the original price struck through and a pay button. A pay
 * click is forwarded to the host activity through PricingCallback, which the fragment captures
 * when it is attached.
 */
package com.torrenia.englishdost4.navigationitems.mentor.sku.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class PricingFragment extends BaseFragment implements View.OnClickListener {
    private PricingCallback callback;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mentor_page1, container, false);
        View btnPay = view.findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvPrice.setText(getString(R.string.original_price));
        // OR-ing in the strike-through flag keeps the view's other paint flags intact.
        tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The id check lets only the pay button trigger the callback.
        if (v.getId() == R.id.btn_pay) {
            callback.getAmount();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching to a host that doesn't implement PricingCallback fails at once with a
            // ClassCastException naming the host.
            callback = (PricingCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }


    /**
     * getAmount signals that the user chose to pay; the host responds by opening registration.
     */
    public interface PricingCallback {
         void getAmount();
    }
}
