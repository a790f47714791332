package com.torrenia.englishdost4;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.torrenia.englishdost4.common.db.SqliteHelperBase;
import com.torrenia.englishdost4.common.db.SqliteHelperDynamic;
import com.torrenia.englishdost4.common.utils.gcm.GCMRegisterService;
import com.torrenia.englishdost4.common.utils.recievers.NotificationAlarmReceiver;
import com.torrenia.englishdost4.common.utils.sync.AccountUtils;
import com.torrenia.englishdostlib.dto.RetrofitService;
import com.torrenia.englishdostlib.ui.BaseApplication;

import java.io.File;

/**
 * The app's Application: the lib's BaseApplication with the members the app's screens use.
 */
public class MyApplication extends BaseApplication {

    public static int versionCode;

    @Override
    public void onCreate() {
        super.onCreate();
        SqliteHelperBase.DATABASE_PATH = getDatabasePath(SqliteHelperDynamic.DATABASE_NAME).getParent() + File.separator;
        // The Facebook SDK reads its app id from the manifest; screens ask it for the app context.
        FacebookSdk.sdkInitialize(this);
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        // Background jobs: push registration, a daily reminder of each kind (0 quote, 1 short story), the upload sync.
        startService(new Intent(this, GCMRegisterService.class));
        for (int type = 0; type < 2; type++) {
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(this, type, new Intent(this, NotificationAlarmReceiver.class).putExtra("NOTIF_TYPE", type), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Account account = AccountUtils.addAccount(this, getString(R.string.app_name), AccountUtils.ACCOUNT_TYPE);
        ContentResolver.setSyncAutomatically(account, AccountUtils.AUTHORITY, true);
        ContentResolver.requestSync(account, AccountUtils.AUTHORITY, new Bundle());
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
