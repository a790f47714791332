/*
 * Shows up to three FAQs taken from the "results" argument, together with a "more results" entry,
 * and passes taps on either to the listener given to newInstance. onViewCreated creates the click
 * listeners, and onResume rebuilds the adapter from the arguments each time, so the listeners
 * already exist when it runs.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.support.adapter.SearchResultsAdapter;
import com.helpshift.support.listeners.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFlowFragment {

    private RecyclerView resultList;

    private View.OnClickListener faqClickListener;
    private View.OnClickListener moreClickListener;

    private SearchResultListener listener;

    public static SearchResultFragment newInstance(Bundle bundle,
                                                   SearchResultListener listener) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        searchResultFragment.setArguments(bundle);
        // The listener is kept in a field rather than in the arguments bundle.
        searchResultFragment.listener = listener;
        return searchResultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__search_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        resultList = (RecyclerView) view.findViewById(R.id.search_result);
        resultList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        faqClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's tag holds its FAQ id. If no FAQ in the adapter matches, tags stay
                // null.
                String faqId = (String) v.getTag();
                SearchResultsAdapter adapter = (SearchResultsAdapter) resultList.getAdapter();
                Faq faq = adapter.findFaqById(faqId);
                ArrayList<String> tags = null;

                if(faq != null) {
                    tags = faq.getTags();
                }

                listener.onFaqClicked(faqId, tags);
            }
        };

        moreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; the list itself is not changed here.
                listener.onMoreResultsClicked();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        loadResults();
    }

    private void loadResults() {
        Bundle args = getArguments();
        // The arguments come from newInstance. A missing "results" list gives null, which is
        // passed to the adapter unchanged.
        List<Faq> resultFaqs = args.getParcelableArrayList("results");

        // We are only going to display a max of 3 results
        if(resultFaqs != null && resultFaqs.size() > 3) {
            // subList is a view of the first three entries; with five results, only indices 0, 1
            // and 2 are shown.
            resultFaqs = resultFaqs.subList(0, 3);
        }

        SearchResultsAdapter adapter = new SearchResultsAdapter(resultFaqs, faqClickListener, moreClickListener);
        // A new adapter replaces the old one on every resume.
        resultList.setAdapter(adapter);
    }
}
