/*
 * When the instance ID token is refreshed, starts GCMRegisterService to fetch the new token and
 * subscribe it to the news topic.
 */
package com.torrenia.englishdost4.common.utils.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        startService(new Intent(getApplicationContext(), GCMRegisterService.class));
    }
}
