/*
 * Shows the reader's current short-story episode and moves on to the next one when they tap done.
 * onCreate binds the views and then calls onIntroFinished directly. That method loads the episode
 * through ShortStory.getCurrentStory in a BackgroundTask on AsyncTask's thread pool, keeps it in
 * the story field and shows it in onResult. Tapping done raises the stored episode counter, so the
 * next open loads the following episode.
 */
package com.torrenia.englishdost4.navigationitems.shortStory;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.navigationitems.shortStory.data.ShortStory;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class ActivityShortStory extends ActivityBase implements View.OnClickListener {
    private TextView titleView, storyView;
    private ShortStory story;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_story);
        titleView = (TextView) findViewById(R.id.tv_title);
        storyView = (TextView) findViewById(R.id.tv_story);
        ((ImageButton) findViewById(R.id.ib_done)).setOnClickListener(this);
        // The views must be found before this call, because onResult writes the loaded title and
        // text into them.
        onIntroFinished();
        // Only the presence of a FROM_NOTIFICATION extra is checked; its value is never read.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("FROM_NOTIFICATION")) {
            AnalyticsLogger.getInstance(this).logNotificationClick("short_story");
        }
    }

    protected void onIntroFinished() {
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public Object compute() {
                // Any failure while loading is reported and swallowed, which leaves story null so
                // onResult falls through to the crash screen.
                try {
                    story = ShortStory.getCurrentStory(ActivityShortStory.this);
                } catch (Exception e) {
                    AnalyticsLogger.getInstance(ActivityShortStory.this).reportError(e);
                }
                return null;
            }

            @Override
            public void onResult(Object result) {
                super.onResult(result);
                // compute sets story and this reads it; null means the load threw or no row
                // matched the episode.
                if (story != null) {
                    titleView.setText(story.title);
                    storyView.setText(story.story);
                } else {
                    openCrashScreen();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_done) {
            // The counter starts at 1 when unset; an increment past the last episode is wrapped
            // back to 1 by getCurrentStory on the next load.
            int cur = AppPreferences.getPreferences(this).getInt("SHORT_STORY_CUR_EPISODE", 1);
            // Example: a stored counter of 3 is saved as 4, so the next open asks for episode 4.
            AppPreferences.getPreferences(this).edit().putInt("SHORT_STORY_CUR_EPISODE", cur + 1).apply();
            onBackPressed();
            completionState = 4;
        }
    }
}
