/*
 * Builds and posts one of two reminder notifications when an alarm broadcast arrives. The integer
 * extra NOTIF_TYPE picks which: 0 or a missing extra gives a quote, 1 gives a short-story episode
 * reminder, and any other value posts nothing. The quote path walks stored Notification rows, one
 * per alarm, using a preference as a cursor. The story path reads the current story and episode
 * without changing them. Both tap targets open through a TaskStackBuilder, so Back leads through
 * the target activity's declared parent stack.
 */
package com.torrenia.englishdost4.common.utils.recievers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.Notification;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.navigationitems.shortStory.ActivityShortStory;
import com.torrenia.englishdost4.navigationitems.shortStory.data.ShortStory;

public class NotificationAlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * Not assigned in this class, so it keeps Java's default of 0. Quote notifications are posted
     * under it while story notifications use 515, so each kind replaces its own earlier
     * notification rather than stacking.
     */
    private int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsLogger.logDebug("NotificationAlarmReceiver", "create notification");
        int type = intent.getExtras().getInt("NOTIF_TYPE", 0);
        if (type == 0)
            showQuoteNotification(context);
        else if (type == 1)
            showStoryNotification(context);
    }

    private void showQuoteNotification(Context context) {
        // NOTIFICATION_KEY is the id of the next quote row to show, starting at 1 when unset.
        int id = AppPreferences.getPreferences(context).getInt("NOTIFICATION_KEY", 1);
        String text = "Keep exploring the fun way of learning! ";
        Notification notification = Notification.queryForId(context, id);
        // Only a found row advances the cursor: key 5 shows row 5's text and stores 6. If row 5 is
        // absent, the fallback text is shown and the key stays 5, so the same id is tried on the
        // next alarm.
        if (notification != null) {
            text = notification.text;
            AppPreferences.getPreferences(context).edit().putInt("NOTIFICATION_KEY", ++id).apply();
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setColor(ContextCompat.getColor(context, R.color.colorRed))
                .setSmallIcon(R.drawable.ic_notif)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentTitle("English Dost")
                .setContentText(text);

        Intent resultIntent = new Intent(context, ActivityDashboard.class);
        resultIntent.putExtra("FROM_NOTIFICATION", true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(ActivityDashboard.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and refreshes
        // its extras rather than creating another.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void showStoryNotification(Context context) {
        // The episode number is only read here, defaulting to 1; this receiver never advances it.
        int currentEpisode = AppPreferences.getPreferences(context).getInt("SHORT_STORY_CUR_EPISODE", 1);
        ShortStory shortStory = ShortStory.getCurrentStory(context);
        // With no current story nothing is posted at all, not even a fallback text.
        if (shortStory != null) {
            String text = "Come! Read Episode " + currentEpisode + " of " + shortStory.title;
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setColor(ContextCompat.getColor(context, R.color.colorRed))
                    .setSmallIcon(R.drawable.ic_notif)
                    .setLargeIcon(largeIcon)
                    .setContentTitle("English Dost")
                    .setAutoCancel(true)
                    .setContentText(text);

            Intent resultIntent = new Intent(context, ActivityShortStory.class);
            resultIntent.putExtra("FROM_NOTIFICATION", true);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(ActivityShortStory.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(515, notificationBuilder.build());
        }
    }
}
