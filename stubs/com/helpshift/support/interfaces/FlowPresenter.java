package com.helpshift.support.interfaces;

/** Stand-in for the help SDK's presenter type, which SupportFragment keeps for the open flow. */
public interface FlowPresenter {
}
