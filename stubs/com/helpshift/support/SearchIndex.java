package com.helpshift.support;

/** Stand-in for the help SDK's search index: only the kind of search the screens ask for. */
public class SearchIndex {

    public enum SearchType {
        FULL_SEARCH
    }
}
