/*
 * A holder that cannot be instantiated, for the empty Callback interface that screens' listener
 * interfaces extend.
 */
package com.torrenia.englishdost4.common.base.navigation;

/**
 * Navigation between the app's screens; screens' listeners extend its Callback.
 */
public final class Navigator {

    private Navigator() {
    }

    /** What a screen hands on to the one that navigates; its users add their own members. */
    public interface Callback {
    }
}
