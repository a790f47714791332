package com.helpshift.support.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.helpshift.R;
import com.helpshift.support.action.FlowAction;
import com.helpshift.support.action.FlowListHolder;
import com.helpshift.support.fragment.DynamicFormFragment;
import com.helpshift.support.fragment.FaqFlowFragment;
import com.helpshift.support.fragment.ImagePickerFragment;

import java.util.List;

/**
 * Stand-in for the help SDK's flow controller: swaps the flows (FAQs, contact form, contact
 * screen) in SupportFragment's container, each later one on the back stack.
 */
public class FlowController {

    private final Bundle args;
    private FragmentManager fragmentManager;

    public FlowController(Bundle args, FragmentManager fragmentManager) {
        this.args = args == null ? new Bundle() : args;
        this.fragmentManager = fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Opens the FAQs the first time the help screen starts. */
    public void start() {
        if (fragmentManager.findFragmentById(R.id.support_fragment_container) == null) {
            startFaqFlow(args, false);
        }
    }

    public void startFaqFlow(Bundle flowArgs, boolean addToBackStack) {
        show(FaqFlowFragment.newInstance(withToolbar(flowArgs), FlowListHolder.getFlowList()), addToBackStack);
    }

    public void startConversationFlow(Bundle flowArgs, boolean addToBackStack) {
        show(ImagePickerFragment.newInstance(withToolbar(flowArgs)), addToBackStack);
    }

    public void startCustomContactUsFlow(Bundle flowArgs, boolean addToBackStack, List flows) {
        show(DynamicFormFragment.newInstance(withToolbar(flowArgs), (List<FlowAction>) flows, this), addToBackStack);
    }

    /** Contact us from the search footer: the custom flows when the app gives some, else the contact screen. */
    public void onSearchQueryClicked(String query) {
        Bundle contactArgs = new Bundle();
        contactArgs.putString("message", query);
        List<FlowAction> flows = FlowListHolder.getFlowList();
        if (flows != null && !flows.isEmpty()) {
            startCustomContactUsFlow(contactArgs, true, flows);
        } else {
            startConversationFlow(contactArgs, true);
        }
    }

    private Bundle withToolbar(Bundle flowArgs) {
        Bundle bundle = new Bundle(flowArgs);
        bundle.putInt("toolbarId", args.getInt("toolbarId"));
        return bundle;
    }

    private void show(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.support_fragment_container, fragment)
                .setPrimaryNavigationFragment(fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
