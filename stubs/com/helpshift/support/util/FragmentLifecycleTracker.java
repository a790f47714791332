package com.helpshift.support.util;

/** Stand-in for the help SDK's count of the help screens attached. */
public class FragmentLifecycleTracker {

    private static int attached;

    public static synchronized void onAttach(android.content.Context context) {
        attached++;
    }

    public static synchronized void onDetach(android.content.Context context) {
        attached--;
    }
}
