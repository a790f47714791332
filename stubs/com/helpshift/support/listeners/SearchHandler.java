package com.helpshift.support.listeners;

/** Stand-in for the help SDK's search target. */
public interface SearchHandler {
    void search(String query, String sectionPublishId);
}
