/*
 * Runs off the main thread as an IntentService. When online, it fetches the instance ID token for
 * the configured sender. Only when that token differs from the one saved in preferences does it
 * subscribe the token to the news topic and then save it.
 */
package com.torrenia.englishdost4.common.utils.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GCMRegisterService extends IntentService {
    public GCMRegisterService() {
        super("gcmRegister");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            if (AppUtils.isOnline(this)) {
                String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
                if (!(AppPreferences.getPreferences(this).getString("SAVED_GCM_TOKEN", "")).equals(token)) {
                    subscribeToNewsTopic(token);
                    // Saved only after subscribing succeeds, so a failure before this point leaves
                    // the old token in place and the next run tries again.
                    AppPreferences.getPreferences(this).edit().putString("SAVED_GCM_TOKEN", token).apply();
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void subscribeToNewsTopic(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        pubSub.subscribe(token, "/topics/news", null);
    }
}
