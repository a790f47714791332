// Stand-in for Fabric's AsyncTask (io.fabric.sdk.android, not served here): its thread pool is the
// platform's AsyncTask pool.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;

/**
 * This stub has no task methods such as doInBackground or execute, unlike Fabric's AsyncTask; it
 * offers only the executor.
 */
public abstract class AsyncTask {
    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
