package com.helpshift.support;

/** Stand-in for the help SDK's session state: whether the contact screen shows or picks an image. */
public class SessionState {

    private boolean conversationVisible;
    private boolean pickingImage;

    public void setConversationVisible(boolean visible) {
        conversationVisible = visible;
    }

    public void setPickingImage(boolean picking) {
        pickingImage = picking;
    }
}
