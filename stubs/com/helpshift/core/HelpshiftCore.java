package com.helpshift.core;

/**
 * Stand-in for the help SDK's core object (the SDK is not served in the version these screens
 * were written for): holds the one setting the help screens read.
 */
public class HelpshiftCore {

    private static final HelpshiftCore instance = new HelpshiftCore();

    public final Config config = new Config();

    public static HelpshiftCore getInstance() {
        return instance;
    }

    public static class Config {
        private boolean defaultExitAnimation = true;

        public boolean useDefaultExitAnimation() {
            return defaultExitAnimation;
        }
    }
}
