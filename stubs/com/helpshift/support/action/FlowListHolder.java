package com.helpshift.support.action;

import java.util.List;

/** Stand-in for the help SDK's holder of the contact-us flows that the FAQ screens offer. */
public class FlowListHolder {

    private static List<FlowAction> flowList;

    public static void setFlowList(List<FlowAction> flows) {
        flowList = flows;
    }

    public static List<FlowAction> getFlowList() {
        return flowList;
    }
}
