/*
 * Runs the jobs the application sets up as it starts, with no screen open. Robolectric creates the
 * application before each test, so the registration service request, the scheduled alarms and the
 * sync account are already there. Each test then runs one job by hand, as the system would, and
 * checks what the job shows or sends. The sync test also runs a local upload server that keeps
 * what it receives in a temporary folder.
 */
package com.torrenia.englishdost4.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.gcm.GCMRegisterService;
import com.torrenia.englishdost4.common.utils.gcm.MyGcmListenerService;
import com.torrenia.englishdost4.common.utils.sync.AccountUtils;
import com.torrenia.englishdost4.common.utils.sync.SyncService;
import com.torrenia.englishdost4.navigationitems.dailyNews.ActivityDailyNews;
import com.torrenia.englishdost4.navigationitems.mentor.sku.FreeSessionDetails;
import com.torrenia.englishdost4.navigationitems.mentor.sku.db.FreeSessionDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import uploadserver.UploadServer;

import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.idle;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.start;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs the app starts without a screen: news push, reminder alarms and the upload sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushShowsTheNewsNotificationAndScreen() {
        // The app's start registers for the news topic.
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegisterService.class.getName(), register.getComponent().getClassName());
        // Robolectric only records a started service, so building it and calling startCommand is
        // what runs it.
        Robolectric.buildService(GCMRegisterService.class, register).create().startCommand(0, 1);
        // Every looper is drained, not only the main one, so work the service hands to other
        // threads also finishes.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        assertFalse(AppPreferences.getPreferences(app).getString("SAVED_GCM_TOKEN", "").isEmpty());

        // A push as it arrives for the news topic, carrying the title, content and date extras.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/news")
                .putExtra("title", "Schools").putExtra("content", "Delhi, 14 Dec (PTI) Schools reopen").putExtra("date", "14 Dec");
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        // 516 is the id the news notification is posted under.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(516);
        // The intent the notification opens, taken from its PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(ActivityDailyNews.class.getName(), open.getComponent().getClassName());

        ActivityDailyNews news = start(ActivityDailyNews.class, open);
        assertEquals("Schools", text(news, R.id.tv_title));
        // The story is shown reformatted: the dateline before the text is cut to the place and a
        // colon, and a full stop is added at the end.
        assertEquals("Delhi:Schools reopen.", text(news, R.id.tv_story));
        assertEquals("14 Dec", text(news, R.id.tv_date));
    }

    @Test
    public void alarmsPostTheQuoteAndTheStoryReminders() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The app's start has already scheduled two alarms, and firing their PendingIntents below
        // posts the reminders.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarm.operation.send();
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Practice a little every day and you will speak with confidence.",
                shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        // After one quote, NOTIFICATION_KEY is 2, one past the default read here.
        assertEquals(2, AppPreferences.getPreferences(app).getInt("NOTIFICATION_KEY", 1));
        assertEquals("Come! Read Episode 1 of The honest woodcutter",
                shadowOf(manager).getNotification(515).extras.getString(Notification.EXTRA_TEXT));
        // a later start of the app leaves the first reminder where it was
        long firstTrigger = alarms.getNextScheduledAlarm().triggerAtTime;
        // The pause lets the clock move on, so a rescheduled alarm would get a different trigger
        // time.
        Thread.sleep(5);
        app.onCreate();
        assertEquals(firstTrigger, alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void syncSendsOldRecordingsAndFreeSessionsAndDeletesThem() throws Exception {
        // The app's start adds the sync account and asks for a sync.
        Account account = AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE)[0];
        assertTrue(ShadowContentResolver.getStatus(account, AccountUtils.AUTHORITY).syncRequests > 0);

        UploadServer server = UploadServer.start(0, temp.newFolder("server"));
        File folder = new File(Environment.getExternalStorageDirectory(), "englishdost4");
        // One recording modified now and one three days old, each holding the bytes 1, 2, 3.
        File today = recording(folder, "20991231_u_1_2_3.vaw", System.currentTimeMillis());
        File old = recording(folder, "20200101_u_1_2_3.vaw", System.currentTimeMillis() - 3 * AlarmManager.INTERVAL_DAY);
        // A free session waiting to be sent.
        FreeSessionDao.getInstance().saveSession(app, new FreeSessionDetails("9876543210", "Asha", 2));

        // The sync framework binds the sync service and starts a sync through its binder.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        final CountDownLatch finished = new CountDownLatch(1);
        // Calls here come from the system uid set above, as when the sync framework calls in.
        // onBind returns the sync adapter's binder, which is wrapped as the framework would use
        // it.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class).create().get().onBind(null));
        adapter.startSync(new ISyncContext.Stub() {
            public void sendHeartbeat() {
            }

            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, AccountUtils.AUTHORITY, account, new Bundle());
        // The sync runs on its own thread, and onFinished releases the latch; the test waits at
        // most 60 s.
        assertTrue(finished.await(60, TimeUnit.SECONDS));
        server.stop();

        // Only the old recording is uploaded and then deleted. Today's recording stays, and the
        // server holds that single upload with its three bytes.
        assertTrue(today.exists());
        assertFalse(old.exists());
        assertEquals(1, server.uploads().length);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(server.uploads()[0].toPath()));
        // The free session reaches the server with its name and number, and is then removed from
        // local storage.
        assertEquals("Asha", server.freeSessions().get(0).get("name"));
        assertEquals("9876543210", server.freeSessions().get(0).get("number"));
        assertTrue(FreeSessionDao.getInstance().loadSessions(app).isEmpty());
    }

    /**
     * Writes three bytes and backdates the file's modification time, which the sync uses to tell
     * old recordings from new ones.
     */
    private static File recording(File folder, String name, long time) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        file.setLastModified(time);
        return file;
    }
}
