package com.helpshift.support.listeners;

/** Stand-in for the help SDK's provider of the FAQ list listener (the parent of a list). */
public interface FaqFragmentListenerProvider {
    FaqFragmentListener getFaqFragmentListener();
}
