package com.helpshift.support.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.helpshift.support.OnPermissionResultListener;
import com.helpshift.support.fragment.SupportFragment;
import com.helpshift.support.ui.FlowChild;

import java.util.List;

/** Stand-in for the help SDK's fragment lookups. */
public class FragmentUtil {

    /** The SupportFragment the fragment is nested in, or null. */
    public static SupportFragment getSupportFragment(Fragment fragment) {
        Fragment parent = fragment.getParentFragment();
        while (parent != null && !(parent instanceof SupportFragment)) {
            parent = parent.getParentFragment();
        }
        return (SupportFragment) parent;
    }

    /** The top-most fragment of the manager that is a FlowChild, or null. */
    public static FlowChild getFlowChild(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof FlowChild) {
                return (FlowChild) fragments.get(i);
            }
        }
        return null;
    }

    public static OnPermissionResultListener getPermissionResultListener(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof OnPermissionResultListener) {
                return (OnPermissionResultListener) fragment;
            }
        }
        return null;
    }
}
