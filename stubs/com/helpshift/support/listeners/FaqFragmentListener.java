package com.helpshift.support.listeners;

import android.os.Bundle;

import java.util.ArrayList;

/** Stand-in for the help SDK's listener of clicks in the FAQ lists. */
public interface FaqFragmentListener {
    void onFaqClicked(String faqId, ArrayList<String> tags);

    void onSectionClicked(Bundle args);
}
