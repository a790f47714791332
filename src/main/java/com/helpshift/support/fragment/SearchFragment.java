/*
 * Lists FAQs for a search query in a RecyclerView, narrowed by an optional tag filter from the
 * arguments and an optional section id. search() always stores the query and section id, but it
 * only builds results once the list view exists; onViewCreated then replays the stored pair.
 * Queries that are empty or shorter than three characters, outside Chinese, Japanese and Korean,
 * show every FAQ that passes the tag filter, and longer ones run a full search. Taps on an FAQ row
 * go to the parent fragment's FaqFragmentListener, and a tap on the query row goes to the flow
 * controller. onStart and onStop report the flow as opened and closed.
 */
package com.helpshift.support.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.support.SearchController;
import com.helpshift.support.SearchIndex;
import com.helpshift.support.SectionFilter;
import com.helpshift.support.adapter.SearchFaqAdapter;
import com.helpshift.support.controllers.FlowController;
import com.helpshift.support.listeners.FaqFragmentListener;
import com.helpshift.support.listeners.FaqFragmentListenerProvider;
import com.helpshift.support.listeners.SearchHandler;
import com.helpshift.support.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends BaseFlowFragment implements SearchHandler {

    public static final String TAG = SearchFragment.class.getSimpleName();

    private RecyclerView searchList;

    private SectionFilter tagFilter;

    private View.OnClickListener faqClickListener;
    private View.OnClickListener queryClickListener;

    private SearchController searchController;

    private FlowController flowController;

    private String query;
    private String publishId;

    public static SearchFragment newInstance(Bundle bundle) {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    public FaqFragmentListener getListener() {
        // The parent fragment must implement FaqFragmentListenerProvider, or this cast throws. It
        // is looked up again on every FAQ tap.
        FaqFragmentListenerProvider listenerProvider = (FaqFragmentListenerProvider) getParentFragment();
        return listenerProvider.getFaqFragmentListener();
    }

    public String getQuery() {
        return query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // tagFilter stays null when there are no arguments or the key is absent, and it is
            // passed on to the controller as it is.
            tagFilter = (SectionFilter) args.getSerializable("withTagsMatching");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__search_fragment, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new controller is created and initialized on every attach, before onViewCreated calls
        // search with it.
        searchController = new SearchController(context);
        searchController.initialize();
        SupportFragment supportFragment = FragmentUtil.getSupportFragment(this);
        if (supportFragment != null) {
            // flowController stays null when no SupportFragment is found, and taps on the query
            // row are then ignored.
            flowController = supportFragment.getFlowController();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchList = (RecyclerView) view.findViewById(R.id.search_list);
        searchList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        faqClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's tag holds its FAQ id. If the adapter has no FAQ with that id, the
                // listener still gets the id, with null tags.
                String faqId = (String) v.getTag();
                SearchFaqAdapter adapter = (SearchFaqAdapter) searchList.getAdapter();
                Faq faq = adapter.findFaqById(faqId);
                ArrayList<String> tags = null;

                if(faq != null) {
                    tags = faq.getTags();
                }

                getListener().onFaqClicked(faqId, tags);
            }
        };

        queryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowController != null){
                    flowController.onSearchQueryClicked(query);
                }
            }
        };

        // Replays whatever an earlier search() call stored. On a first creation both values are
        // null, which lists every FAQ with no section filter.
        search(query, publishId);

    }

    @Override
    public void onStart() {
        super.onStart();
        notifyFlowOpened();
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyFlowClosed();
    }

    @Override
    public void search(String query, String sectionPublishId) {
        // Stored before the view check so that a call made before the list exists is not lost.
        this.query = query;
        this.publishId = sectionPublishId;
        if (searchList != null) {
            String lang = Locale.getDefault().getLanguage();
            boolean isCJKLang = lang.equals("zh") || lang.equals("ja") || lang.equals("ko");
            // Pass query only if it is non null, not empty and at least 3 characters long
            // or it is a CJK language
            query = (query == null) ? "" : query.trim();
            List<Faq> results;
            if (TextUtils.isEmpty(query) || (query.length() < 3 && !isCJKLang)) {
                results = searchController.getFaqs(tagFilter);
            } else {
                results = searchController.search(query, SearchIndex.SearchType.FULL_SEARCH, tagFilter);
            }

            // The section filter is applied after the search and keeps only FAQs whose section
            // publish id equals the given id exactly.
            if (!TextUtils.isEmpty(sectionPublishId)) {
                List<Faq> filteredResults = new ArrayList<>();
                for (Faq faq : results) {
                    if (faq.getSectionPublishId().equals(sectionPublishId)) {
                        filteredResults.add(faq);
                    }
                }
                results = filteredResults;
            }

            SearchFaqAdapter adapter = new SearchFaqAdapter(this.query, results, faqClickListener, queryClickListener, searchController.storage.shouldShowSearchFooter());
            adapter.setHasStableIds(true);

            // The first adapter is set directly. Later calls swap in a newly built adapter, and
            // passing true lets the RecyclerView drop the old views.
            if (searchList.getAdapter() == null) {
                searchList.setAdapter(adapter);
            } else {
                searchList.swapAdapter(new SearchFaqAdapter(this.query, results,
                        faqClickListener, queryClickListener, searchController.storage.shouldShowSearchFooter()),
                        true);
            }
        }
    }

}
