package com.helpshift.support.ui;

/** Stand-in for the help SDK's child screen that reacts to its host's action. */
public interface FlowChild {
    void onHostAction();
}
