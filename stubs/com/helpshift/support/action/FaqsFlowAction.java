package com.helpshift.support.action;

import android.os.Bundle;

import com.helpshift.support.controllers.FlowController;

/** Stand-in for the help SDK's flow that opens the FAQs (the arguments may name a section or a question). */
public class FaqsFlowAction implements FlowAction {

    private final String title;
    private final int flowType;
    protected final Bundle args;
    private FlowController controller;

    public FaqsFlowAction(String title, int flowType, Bundle args) {
        this.title = title;
        this.flowType = flowType;
        this.args = args;
    }

    public void setController(FlowController controller) {
        this.controller = controller;
    }

    @Override
    public int getFlowType() {
        return flowType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void launch() {
        controller.startFaqFlow(args, true);
    }
}
