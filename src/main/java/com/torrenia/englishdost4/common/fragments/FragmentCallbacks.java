/*
 * Holds only the quit-dialog callback interface; the class itself is never instantiated.
 */
package com.torrenia.englishdost4.common.fragments;

/**
 * Callbacks that the exercise screens' shared fragments hand to their host activity.
 */
public final class FragmentCallbacks {

    /**
     * Private, so the class serves only as a namespace for its nested interface.
     */
    private FragmentCallbacks() {
    }

    /**
     * The answers of the quit dialog that ActivityBase shows over an exercise.
     */
    public interface NavigationListener {
        /** The user leaves the exercise. */
        void onQuitConfirmed();

        /** The user stays; the host dismisses the dialog. */
        void onQuitCancelled();
    }
}
