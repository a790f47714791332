package com.torrenia.englishdost4.common.utils.sync;

import android.content.AbstractThreadedSyncAdapter;

/**
 * The sync adapter service through which the system talks to the
 * sync adapter.
 */
public class SyncService extends AbstractSyncService {

    /**
     * Passing true asks the framework to auto-initialize the adapter for this account.
     */
    @Override
    protected AbstractThreadedSyncAdapter createSyncAdapter() {
        return new SyncAdapter(getApplicationContext(), true);
    }
}
