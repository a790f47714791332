package com.helpshift.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.support.Faq;

/** Stand-in for the help SDK's FAQ screen: one question with its answer. */
public class FaqDetailFragment extends BaseFlowFragment {

    public static FaqDetailFragment newInstance(Faq faq) {
        Bundle args = new Bundle();
        args.putParcelable("faq", faq);
        FaqDetailFragment fragment = new FaqDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__faq_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Faq faq = getArguments().getParcelable("faq");
        ((TextView) view.findViewById(R.id.hs__faq_title)).setText(faq.getTitle());
        ((TextView) view.findViewById(R.id.hs__faq_body)).setText(faq.getBody());
    }
}
