package com.helpshift.support;

import android.content.Context;

/** Stand-in for the help SDK's module context: hands the contact screen the one session state. */
public class HelpshiftContext {

    private static final SessionState SESSION_STATE = new SessionState();

    public final SessionState sessionState = SESSION_STATE;
    public HelpshiftContext(Context context) {
    }
}
