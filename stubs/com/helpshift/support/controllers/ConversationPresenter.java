package com.helpshift.support.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.helpshift.R;
import com.helpshift.support.HelpshiftContext;
import com.helpshift.support.interfaces.AttachmentHost;
import com.helpshift.support.interfaces.FlowPresenter;

/**
 * Plain stand-in for the help SDK's chat with the support team, a service of its maker's server
 * that can't be had: the contact screen only says so, and a picked image is not sent.
 */
public class ConversationPresenter implements FlowPresenter {

    private final AttachmentHost host;

    public ConversationPresenter(AttachmentHost host, FragmentManager fragmentManager, Bundle args,
                                 HelpshiftContext helpshiftContext) {
        this.host = host;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
    }

    public void start() {
        host.getSupportFragment().setToolbarTitle(host.getSupportFragment().getString(R.string.hs__chat_btn));
    }

    /** There is no chat to send the picked image to, so it is dropped. */
    public void onImagePicked(String attachment) {
    }
}
