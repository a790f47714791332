package com.helpshift.support.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helpshift.R;
import com.helpshift.support.controllers.FaqPresenter;
import com.helpshift.support.controllers.FlowController;
import com.helpshift.support.interfaces.FlowPresenter;
import com.helpshift.support.listeners.FaqFragmentListener;
import com.helpshift.support.listeners.FaqFragmentListenerProvider;

/**
 * Stand-in for the help SDK's container of the help flows: it holds the open flow in its child
 * fragments, sets the toolbar title and hands the toolbar's search field to the FAQ presenter.
 */
public class SupportFragment extends BaseFlowFragment implements FaqFragmentListenerProvider {

    private FlowController flowController;
    private FlowPresenter presenter;
    private SearchView searchView;

    public static SupportFragment newInstance(Bundle args) {
        SupportFragment fragment = new SupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (flowController == null) {
            flowController = new FlowController(getArguments(), getSafeFragmentManager());
        } else {
            flowController.setFragmentManager(getSafeFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__support_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchView = (SearchView) getActivity().findViewById(R.id.hs__search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (presenter instanceof FaqPresenter) {
                    ((FaqPresenter) presenter).search(query);
                }
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        flowController.start();
    }

    public FlowController getFlowController() {
        return flowController;
    }

    public void setToolbarTitle(String title) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    /** The flow now in front; the search field shows with the FAQs only. */
    public void registerPresenter(FlowPresenter flowPresenter) {
        presenter = flowPresenter;
        if (searchView != null && flowPresenter instanceof FaqPresenter) {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    public void unregisterPresenter() {
        presenter = null;
    }

    public void prepareForConversation() {
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
    }

    /** Opened and closed screens were counted for the SDK's server; no such count is kept here. */
    public void onFragmentOpened(String name) {
    }

    public void onFragmentClosed(String name) {
    }

    @Override
    public FaqFragmentListener getFaqFragmentListener() {
        return presenter instanceof FaqFragmentListener ? (FaqFragmentListener) presenter : null;
    }

    /** The contact screen asks through this fragment, so the answers go on to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment child : getSafeFragmentManager().getFragments()) {
            child.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment child : getSafeFragmentManager().getFragments()) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}
