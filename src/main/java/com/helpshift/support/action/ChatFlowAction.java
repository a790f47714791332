/*
 * A support-menu entry that opens the conversation flow through its FlowController. It turns its
 * extras into a Bundle and marks the launch source as "support".
 */
package com.helpshift.support.action;

import android.os.Bundle;

import com.helpshift.support.ConfigUtil;
import com.helpshift.support.controllers.FlowController;

import java.util.HashMap;

public class ChatFlowAction implements FlowAction {

    private String title;
    private int flowType;
    private HashMap extras;
    private FlowController controller;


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
        Bundle args = ConfigUtil.toBundle(extras);
        // This is put after the conversion, so the key is "support" whatever the extras held under
        // it.
        args.putString("chatLaunchSource", "support");

        // setController must run before launch, or the controller is null here.
        controller.startConversationFlow(args, true);
    }
}
