package com.helpshift.support;

/** Stand-in for the help SDK's search settings: the search lists end with the contact-us footer. */
public class SearchConfig {

    public enum SearchFeature {
        SEARCH_FOOTER
    }

    public static boolean isEnabled(SearchFeature feature) {
        return feature == SearchFeature.SEARCH_FOOTER;
    }
}
