/*
 * Sets up the process when it starts: it points the database helpers at the app's database
 * directory, reads the installed version code, and starts the background work. That work is push
 * registration, two daily reminder alarms, and an account whose sync runs automatically. It then
 * turns the time and session reports that the lib's BaseApplication hands it into counters in
 * AppPreferences, where keys shaped TOTAL_*_TIME keep running totals and WEEKLY_*_TIME keys keep
 * daily counts.
 */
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
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.gcm.GCMRegisterService;
import com.torrenia.englishdost4.common.utils.recievers.NotificationAlarmReceiver;
import com.torrenia.englishdost4.common.utils.sync.AccountUtils;
import com.torrenia.englishdostlib.dto.RetrofitService;
import com.torrenia.englishdostlib.ui.BaseActivity;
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
        // The directory that holds the named database file, plus a trailing separator, so a file
        // name can be appended straight on; it is set before anything else in onCreate runs.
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
        // The request code is the type, so each kind gets its own PendingIntent. FLAG_NO_CREATE
        // returns null only when none exists yet, so the alarm is set once, and later starts of
        // the process don't push the first trigger another day away.
        for (int type = 0; type < 2; type++) {
            Intent notifIntent = new Intent(this, NotificationAlarmReceiver.class).putExtra("NOTIF_TYPE", type);
            if (PendingIntent.getBroadcast(this, type, notifIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
                ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                        PendingIntent.getBroadcast(this, type, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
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
        // Synchronized, so two callers racing on the first use still share one Tracker.
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    /** Adds a screen's seconds to the TOTAL_*_TIME and WEEKLY_*_TIME keys it names (a ladder's title names none). */
    @Override
    public void onExperienceEnded(BaseActivity activity, long duration) {
        // Both the screen name and the title are tried; addTime ignores any that is null or not a
        // time key.
        addTime(activity.getScreenName(), duration);
        addTime(activity.getScreenTitle(), duration);
    }

    /** A session ended after the given seconds: adds them to the app's time and counts the session today. */
    @Override
    public void resetSessionStart(long sessionExpiry) {
        super.resetSessionStart(sessionExpiry);
        addTime("TOTAL_APP_TIME", sessionExpiry);
        addTime("WEEKLY_TOTAL_TIME", sessionExpiry);
        AppPreferences.incrementDailyCounter(this, "WEEKLY_SESSIONS");
    }

    /** TOTAL_*_TIME keys hold an int total, WEEKLY_*_TIME keys daily counts; other names are left alone. */
    private void addTime(String key, long seconds) {
        // Prefix and suffix may overlap, so TOTAL_TIME counts too. The long is cut to int: with
        // 300 stored under TOTAL_VOCAB_TIME, 90 seconds makes 390.
        if (key != null && key.startsWith("TOTAL_") && key.endsWith("_TIME")) {
            AppPreferences.setCounter(this, key, AppPreferences.getCounter(this, key, 0) + (int) seconds);
        } else if (key != null && key.startsWith("WEEKLY_") && key.endsWith("_TIME")) {
            AppPreferences.incrementDailyCounter(this, key, (int) seconds);
        }
    }
}
