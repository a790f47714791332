// Stand-in for Fabric (io.fabric.sdk.android, not served here). Nothing in the app starts Fabric
// (Fabric.with is never called), so it is never initialized and the callers skip their Crashlytics calls.
package io.fabric.sdk.android;

public class Fabric {
    /**
     * Always false here, unlike Fabric, where it turns true once Fabric.with has run.
     */
    public static boolean isInitialized() {
        return false;
    }
}
