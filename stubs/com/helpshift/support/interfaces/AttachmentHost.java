package com.helpshift.support.interfaces;

import com.helpshift.support.fragment.SupportFragment;

/** Stand-in for the help SDK's host of the contact screen, which can pick an image. */
public interface AttachmentHost {
    void pickImage();

    SupportFragment getSupportFragment();
}
