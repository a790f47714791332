package com.helpshift.support.action;

/** Stand-in for the help SDK's flow (one row of a contact-us form). */
public interface FlowAction {
    int getFlowType();

    String getTitle();

    void launch();

    /** A string resource for the row's label, or 0 to use getLabel(). */
    default int getLabelResId() {
        return 0;
    }

    default String getLabel() {
        return getTitle();
    }
}
