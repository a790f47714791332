package com.helpshift.support.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.helpshift.R;
import com.helpshift.support.HelpshiftContext;
import com.helpshift.support.interfaces.AttachmentHost;
import com.helpshift.support.interfaces.FlowPresenter;

/**
 * Plain stand-in for the help SDK's chat with the support team, a service of its maker's server
 * that can't be had: the contact screen only says so, and a picked image is kept unsent.
 */
public class ConversationPresenter implements FlowPresenter {

    private final AttachmentHost host;
    private FragmentManager fragmentManager;
    private String pickedImage;

    public ConversationPresenter(AttachmentHost host, FragmentManager fragmentManager, Bundle args,
                                 HelpshiftContext helpshiftContext) {
        this.host = host;
        this.fragmentManager = fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void start() {
        host.getSupportFragment().setToolbarTitle(host.getSupportFragment().getString(R.string.hs__chat_btn));
    }

    public void onImagePicked(String attachment) {
        pickedImage = attachment;
    }
}
