package com.torrenia.englishdost4.onboard.activities;

import android.content.Intent;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.onboard.screens.SplashFragment;

/**
 * Launcher: shows the splash, then the language choice on a first run or the dashboard after it.
 */
public class ActivitySplash extends ActivityBase implements SplashFragment.SplashListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        replaceFragment(new SplashFragment(), R.id.containerFragment);
    }

    @Override
    public void onIntroFinished() {
        if (isFinishing()) {
            return;
        }
        boolean firstRun = !AppPreferences.getPreferences(this).contains("NATIVE_LANGUAGE");
        startActivity(new Intent(this, firstRun ? ActivityChooseLanguage.class : ActivityDashboard.class));
        finish();
    }
}
