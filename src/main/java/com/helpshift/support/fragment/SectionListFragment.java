/*
 * Lists the sections from the "sections" argument. A tap on a section builds a new bundle holding
 * the full section list, the tapped section's publish id and the same tag filter, and hands it to
 * the parent fragment's FaqFragmentListener.
 */
package com.helpshift.support.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helpshift.R;
import com.helpshift.support.SectionFilter;
import com.helpshift.support.adapter.SectionListAdapter;
import com.helpshift.support.listeners.FaqFragmentListener;
import com.helpshift.support.listeners.FaqFragmentListenerProvider;

import java.util.ArrayList;

public class SectionListFragment extends BaseFlowFragment {

    public static SectionListFragment newInstance(Bundle bundle) {
        SectionListFragment frag = new SectionListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public FaqFragmentListener getListener() {
        // The parent fragment must implement FaqFragmentListenerProvider, or this cast throws. It
        // is looked up on every tap.
        FaqFragmentListenerProvider listenerProvider = (FaqFragmentListenerProvider) getParentFragment();
        return listenerProvider.getFaqFragmentListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__section_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Declared final so the click listener can capture it; the whole list, not only the tapped
        // section, is forwarded.
        final ArrayList allSections = args.getParcelableArrayList("sections");
        final SectionFilter sectionFilter = (SectionFilter) args.getSerializable("withTagsMatching");

        RecyclerView sectionList = (RecyclerView) view.findViewById(R.id.section_list);
        sectionList.setLayoutManager(new LinearLayoutManager(view.getContext()));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row's tag holds its section publish id.
                String sectionPublishId = (String) v.getTag();
                Bundle b = new Bundle();
                b.putParcelableArrayList("sections", allSections);
                b.putString("sectionPublishId", sectionPublishId);
                // Forwarding the filter lets the next screen apply the same tag matching.
                b.putSerializable("withTagsMatching", sectionFilter);
                getListener().onSectionClicked(b);
            }
        };

        SectionListAdapter adapter = new SectionListAdapter(allSections, onClickListener);
        sectionList.setAdapter(adapter);
    }
}
