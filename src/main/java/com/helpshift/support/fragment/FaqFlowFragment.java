/*
 * Hosts the FAQ flow. It keeps a FlowAction list and a FaqPresenter built over this fragment's
 * child fragment manager. onAttach restores the items from FlowListHolder and creates or re-binds
 * the presenter. onStart publishes the items, registers the presenter with the parent
 * SupportFragment, then runs init and start. onStop stops the presenter and onDestroy tears it
 * down. On large screens it shows or hides a "select question" placeholder depending on whether
 * the details container holds a fragment. The parent fragment must be a SupportFragment.
 */
package com.helpshift.support.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helpshift.R;
import com.helpshift.support.action.FlowAction;
import com.helpshift.support.action.FlowListHolder;
import com.helpshift.support.controllers.FaqPresenter;
import com.helpshift.support.interfaces.FaqFlowHost;
import com.helpshift.support.interfaces.FlowPresenter;
import com.helpshift.support.ui.FlowChild;
import com.helpshift.support.util.FragmentUtil;

import java.util.List;

public class FaqFlowFragment extends BaseFlowFragment implements FaqFlowHost {

    private List<FlowAction> items;
    private FaqPresenter presenter;

    private View verticalDivider;
    private View selectQuestionView;

    public static FaqFlowFragment newInstance(Bundle bundle, List<FlowAction> items) {
        FaqFlowFragment fragment = new FaqFlowFragment();
        fragment.setArguments(bundle);
        // Items live only in this field; a fragment that the framework recreates takes them back
        // from FlowListHolder in onAttach.
        fragment.items = items;

        return fragment;
    }

    public FaqPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills an empty list, so items given to newInstance take priority over the holder.
        if (items == null) {
            items = FlowListHolder.getFlowList();
        }
        // BaseFlowFragment retains the instance, so the presenter can outlive a configuration
        // change. In that case only its fragment manager is swapped for the new child manager.
        if (presenter == null) {
            presenter = new FaqPresenter(this, context, getSafeFragmentManager(), getArguments());
        } else {
            presenter.setFragmentManager(getSafeFragmentManager());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hs__faq_flow_fragment, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verticalDivider = view.findViewById(R.id.vertical_divider);
        selectQuestionView = view.findViewById(R.id.select_question_view);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Written back on every start, so the holder has this list ready for a recreated instance.
        FlowListHolder.setFlowList(items);
        getSupportFragment().registerPresenter(presenter);
        // init runs before start on every onStart, not just the first.
        presenter.init();
        presenter.start();
        updateSelectQuestionVisibility();
    }

    public void updateSelectQuestionVisibility() {
        // On small screens the placeholder is left as the layout set it.
        if (this.isLargeScreen()) {
            if (selectQuestionView != null) {
                Fragment details = getSafeFragmentManager()
                        .findFragmentById(R.id.details_fragment_container);
                // An empty details container means no question is open, so the placeholder is
                // shown.
                if (details == null) {
                    showSelectQuestionView(true);
                } else {
                    showSelectQuestionView(false);
                }
            }
        }
    }

    public void showSelectQuestionView(boolean show) {
        if (selectQuestionView != null) {
            if (show) {
                selectQuestionView.setVisibility(View.VISIBLE);
            } else {
                selectQuestionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        // Cleared so that the next onAttach builds a fresh presenter instead of re-binding a
        // destroyed one.
        presenter = null;
        getSupportFragment().unregisterPresenter();

    }

    @Override
    public SupportFragment getSupportFragment() {
        // Throws ClassCastException if the parent is of another type, and returns null when there
        // is no parent.
        return (SupportFragment)getParentFragment();
    }

    @Override
    public FlowPresenter getFlowPresenter() {
        return getPresenter();
    }

    public void showVerticalDivider(boolean show) {
        if (verticalDivider != null) {
            if (show) {
                verticalDivider.setVisibility(View.VISIBLE);
            } else {
                verticalDivider.setVisibility(View.GONE);
            }
        }
    }

    public void triggerHostAction() {
        // Forwards the host action to the FlowChild found in the child fragment manager; does
        // nothing when there is none.
        FlowChild action = FragmentUtil.getFlowChild(getSafeFragmentManager());
        if (action != null) {
            action.onHostAction();
        }
    }

    public List<FlowAction> getItems() {
        return items;
    }
}
