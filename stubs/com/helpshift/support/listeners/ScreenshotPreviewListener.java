package com.helpshift.support.listeners;

/** Stand-in for the help SDK's listener of the screenshot preview buttons. */
public interface ScreenshotPreviewListener {
    void addScreenshot(String path);

    void removeScreenshot();

    void sendScreenshot(String path);

    void changeScreenshot();
}
