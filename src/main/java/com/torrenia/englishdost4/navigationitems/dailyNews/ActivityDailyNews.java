/*
 * Shows the daily news screen. On creation it picks which fragment to display from the stored
 * "content" preference. Each fragment's listener callback closes the screen, and a launch that
 * carries intent extras is logged as a notification click.
 */
package com.torrenia.englishdost4.navigationitems.dailyNews;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.navigationitems.dailyNews.fragment.DailyNewsFragment;
import com.torrenia.englishdost4.navigationitems.dailyNews.fragment.NewUserFragment;

public class ActivityDailyNews extends ActivityBase implements DailyNewsFragment.Listener, NewUserFragment.Listener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_news);



        SharedPreferences preferences = AppPreferences.getPreferences(this);
        String content=preferences.getString("content","");
        // A missing key also yields "", so a user with no saved story gets NewUserFragment instead
        // of DailyNewsFragment.
        if(content.equals("")){
            replaceFragmentWithTransition(new NewUserFragment(),R.id.containerFragment);
        }else{
            replaceFragmentWithTransition(new DailyNewsFragment(),R.id.containerFragment);
        }

        // Any extras at all count as a notification launch; no particular key is checked.
        if(getIntent().getExtras() != null) {
            AnalyticsLogger.getInstance2(this).logNotificationClick("daily_news");
        }
    }


    /**
     * Both callbacks end the flow the same way, by delegating to back navigation.
     */
    @Override
    public void onIntroFinished() {
        onBackPressed();
    }

    @Override
    public void onDone() {
        onBackPressed();
    }
}
