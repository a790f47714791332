package com.torrenia.englishdost4;

import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.torrenia.englishdostlib.dto.RetrofitService;
import com.torrenia.englishdostlib.ui.BaseApplication;

/**
 * The app's Application: the lib's BaseApplication with the members the app's screens use.
 */
public class MyApplication extends BaseApplication {

    public static int versionCode;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Facebook SDK reads its app id from the manifest; screens ask it for the app context.
        FacebookSdk.sdkInitialize(this);
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
    }

    public RetrofitService getApiService() {
        return getRetrofitService();
    }

    private Tracker tracker;

    /** The analytics tracker that the screens report goals to, made on first use. */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
