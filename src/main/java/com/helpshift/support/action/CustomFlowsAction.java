/*
 * A support-menu entry that opens the custom contact-us flow. It hands its FlowController the
 * extras as a Bundle, plus the list stored in them under "customContactUsFlows".
 */
package com.helpshift.support.action;

import android.os.Bundle;

import com.helpshift.support.ConfigUtil;
import com.helpshift.support.controllers.FlowController;

import java.util.HashMap;
import java.util.List;

public class CustomFlowsAction implements FlowAction {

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
        // A missing key gives null, which is passed on unchanged. A value that is not a List makes
        // this cast throw ClassCastException.
        List customContactUsFlows = (List) extras.get("customContactUsFlows");
        Bundle args = ConfigUtil.toBundle(extras);
        // Needs setController first, or the controller is null.
        controller.startCustomContactUsFlow(args, true, customContactUsFlows);
    }
}
