package com.helpshift.support.interfaces;

import com.helpshift.support.fragment.SupportFragment;
import com.helpshift.support.listeners.FaqFragmentListener;
import com.helpshift.support.listeners.FaqFragmentListenerProvider;

/**
 * Stand-in for the help SDK's host of the FAQ screens. The section and question lists live in its
 * child fragments, so it hands them its presenter as their listener.
 */
public interface FaqFlowHost extends FaqFragmentListenerProvider {
    SupportFragment getSupportFragment();

    FlowPresenter getFlowPresenter();

    @Override
    default FaqFragmentListener getFaqFragmentListener() {
        return (FaqFragmentListener) getFlowPresenter();
    }
}
