package com.helpshift.support;

/**
 * Stand-in for the help SDK's session state. Nothing here reads whether the contact screen shows or
 * picks an image, so the setters keep nothing.
 */
public class SessionState {

    public void setConversationVisible(boolean visible) {
    }

    public void setPickingImage(boolean picking) {
    }
}
