package com.helpshift.support.action;

import android.os.Bundle;

/** Stand-in for the help SDK's flow that opens the questions of one FAQ section. */
public class FaqSectionFlowAction extends FaqsFlowAction {

    public FaqSectionFlowAction(String title, int flowType, String sectionPublishId) {
        super(title, flowType, new Bundle());
        args.putString("sectionPublishId", sectionPublishId);
    }
}
