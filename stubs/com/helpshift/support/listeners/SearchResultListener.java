package com.helpshift.support.listeners;

import java.util.ArrayList;

/** Stand-in for the help SDK's listener of the suggested-FAQ list. */
public interface SearchResultListener {
    void onFaqClicked(String faqId, ArrayList<String> tags);

    void onMoreResultsClicked();
}
