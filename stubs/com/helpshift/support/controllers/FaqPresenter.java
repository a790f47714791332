package com.helpshift.support.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.support.Section;
import com.helpshift.support.SectionFilter;
import com.helpshift.support.fragment.FaqDetailFragment;
import com.helpshift.support.fragment.SearchFragment;
import com.helpshift.support.fragment.SectionListFragment;
import com.helpshift.support.fragment.SupportFragment;
import com.helpshift.support.interfaces.FaqFlowHost;
import com.helpshift.support.interfaces.FlowPresenter;
import com.helpshift.support.listeners.FaqFragmentListener;
import com.helpshift.support.storage.FaqStore;

import java.util.ArrayList;

/**
 * Stand-in for the help SDK's FAQ presenter: in the FAQ host's list container it shows the
 * section list, a section's questions (the search list narrowed to the section), the search
 * results and one FAQ, from the FAQ file shipped with the app.
 */
public class FaqPresenter implements FlowPresenter, FaqFragmentListener {

    private static final String SEARCH_TAG = "hs_search";

    private final FaqFlowHost host;
    private final Context context;
    private final Bundle args;
    private FragmentManager fragmentManager;
    private FaqStore store;
    private boolean shown;

    public FaqPresenter(FaqFlowHost host, Context context, FragmentManager fragmentManager, Bundle args) {
        this.host = host;
        this.context = context.getApplicationContext();
        this.fragmentManager = fragmentManager;
        this.args = args == null ? new Bundle() : args;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void init() {
        store = FaqStore.getInstance(context);
        store.load();
    }

    /** Shows the first screen once: the question or the section the arguments name, else the sections. */
    public void start() {
        setTitle(context.getString(R.string.hs__help_title));
        if (shown) {
            return;
        }
        shown = true;
        SectionFilter filter = (SectionFilter) args.getSerializable("withTagsMatching");
        Bundle listArgs = new Bundle(args);
        listArgs.putParcelableArrayList("sections", new ArrayList<Section>(store.getSections(filter)));
        listArgs.putSerializable("withTagsMatching", filter);
        if (args.getString("questionPublishId") != null) {
            showFaq(args.getString("questionPublishId"), false);
        } else if (args.getString("sectionPublishId") != null) {
            showSection(listArgs, false);
        } else {
            show(SectionListFragment.newInstance(listArgs), null, false);
        }
    }

    public void stop() {
    }

    public void destroy() {
        fragmentManager = null;
    }

    @Override
    public void onSectionClicked(Bundle sectionArgs) {
        showSection(sectionArgs, true);
    }

    @Override
    public void onFaqClicked(String faqId, ArrayList<String> tags) {
        showFaq(faqId, true);
    }

    /**
     * Searches all FAQs from the search field. The search list opens on the first non-empty
     * query; once open, every change of the query, empty or not, goes to it.
     */
    public void search(String query) {
        SearchFragment searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(SEARCH_TAG);
        if (searchFragment == null) {
            if (query == null || query.trim().isEmpty()) {
                return;
            }
            Bundle searchArgs = new Bundle();
            searchArgs.putSerializable("withTagsMatching", args.getSerializable("withTagsMatching"));
            searchFragment = SearchFragment.newInstance(searchArgs);
            show(searchFragment, SEARCH_TAG, true);
            fragmentManager.executePendingTransactions();
        }
        searchFragment.search(query, null);
    }

    private void showSection(Bundle sectionArgs, boolean addToBackStack) {
        String sectionId = sectionArgs.getString("sectionPublishId");
        Section section = store.getSection(sectionId);
        if (section != null) {
            setTitle(section.getTitle());
        }
        SearchFragment questions = SearchFragment.newInstance(sectionArgs);
        questions.search("", sectionId);
        show(questions, null, addToBackStack);
    }

    private void showFaq(String faqId, boolean addToBackStack) {
        Faq faq = store.getFaq(faqId);
        if (faq != null) {
            show(FaqDetailFragment.newInstance(faq), null, addToBackStack);
        }
    }

    private void show(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.list_fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void setTitle(String title) {
        SupportFragment supportFragment = host.getSupportFragment();
        if (supportFragment != null) {
            supportFragment.setToolbarTitle(title);
        }
    }
}
