package com.torrenia.englishdost4.common.utils.sync;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Abstract service for sync adapter services defers creation of the sync
 * adapter to subclasses.
 */
public abstract class AbstractSyncService extends Service {

    /**
     * Lock for synchronization
     */
    private static final Object syncLock = new Object();

    /**
     * Sync adapter
     */
    private static AbstractThreadedSyncAdapter syncAdapter = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        // Only the first service instance creates the adapter; later instances share the static
        // one.
        super.onCreate();
        Log.i("AbstractSyncService", "Service created");
        // The lock keeps two instances from each building an adapter.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                // Create the app's sync adapter on the main thread
                syncAdapter = createSyncAdapter();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AbstractSyncService", "Service destroyed");
    }

    /**
     * Create/return whatever type of AbstractThreadedSyncAdapter is required.
     *
     * @return - a single instance of the sync adapter
     */
    protected abstract AbstractThreadedSyncAdapter createSyncAdapter();

    /**
     * @return an IBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder of the shared adapter built in onCreate.
        return syncAdapter.getSyncAdapterBinder();
    }
}
