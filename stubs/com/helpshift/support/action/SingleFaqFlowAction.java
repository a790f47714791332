package com.helpshift.support.action;

import android.os.Bundle;

/** Stand-in for the help SDK's flow that opens one FAQ. */
public class SingleFaqFlowAction extends FaqsFlowAction {

    public SingleFaqFlowAction(String title, int flowType, String questionPublishId) {
        super(title, flowType, new Bundle());
        args.putString("questionPublishId", questionPublishId);
    }
}
