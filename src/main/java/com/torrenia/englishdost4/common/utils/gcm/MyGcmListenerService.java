/*
 * Receives GCM messages and turns those sent to a topic into a daily news notification. The
 * content is parsed into a headline prefix and body, then saved to preferences along with the
 * title and date. It is shown in a custom layout whose tap opens ActivityDailyNews on a back stack
 * built from its parent. Failures while building it are reported to AnalyticsLogger.
 */
package com.torrenia.englishdost4.common.utils.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.navigationitems.dailyNews.ActivityDailyNews;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {


    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        // Messages whose sender isn't a /topics/ path are ignored.
        if (from != null && from.startsWith("/topics/")) {
            try {
                showDailyNewsNotification(data);
            } catch (Exception e) {
                AnalyticsLogger.getInstance2(this).reportError(e);
            }
        }
    }

    private void showDailyNewsNotification(Bundle data) throws Exception {
        String title = data.getString("title");
        String notifText = "";
        String tr = data.getString("content", "");
        String date = data.getString("date");
        String newsText;
        try {
            // The part before the first comma becomes a prefix ending in a colon, and the text
            // after the first ')' becomes the body. For example, "Delhi, today (Wire) Rain
            // expected" gives "Delhi:" and "Rain expected". With no comma, substring throws and
            // the catch uses the whole trimmed content with an empty prefix.
            notifText = tr.substring(0, tr.indexOf(","));
            notifText = notifText + ":";


            newsText = tr.substring(tr.indexOf(")") + 1).trim();

        } catch (Exception e) {
            newsText = tr.trim();
        }
        SharedPreferences.Editor ed = AppPreferences.getPreferences(MyGcmListenerService.this).edit();
        ed.putString("date", date);
        ed.putString("title", title);
        // Joins prefix and body with a trailing period, e.g. "Delhi:Rain expected."; the
        // notification itself shows only the body.
        ed.putString("content", notifText + newsText + ".");
        ed.apply();


        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.daily_news_notification);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_notif)
                .setAutoCancel(true)
                .setContent(rv)
                .setContentTitle(title)
                .setSound(alarmSound);
        rv.setTextViewText(R.id.tv_news, newsText);


        Intent resultIntent = new Intent(getApplicationContext(), ActivityDailyNews.class);
        resultIntent.putExtra("from_notification", true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

        stackBuilder.addParentStack(ActivityDailyNews.class);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing pending intent with request code
        // 0.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);


        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new news notification replaces the previous one rather than
        // stacking.
        nm.notify(516, builder.build());
    }

}
