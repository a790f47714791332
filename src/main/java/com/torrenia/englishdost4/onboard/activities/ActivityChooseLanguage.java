/*
 * Shows the language picker as the first onboarding screen and, once the fragment reports a native
 * language, stores it, switches on the new onboarding flow and opens the conversation
 * introduction. The activity finishes itself after starting the next screen, so the user cannot
 * navigate back to the picker.
 */
package com.torrenia.englishdost4.onboard.activities;

import android.content.Intent;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LanguageUtils;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationNUX;
import com.torrenia.englishdost4.onboard.screens.LanguageFragment;

public class ActivityChooseLanguage extends ActivityBase implements LanguageFragment.LanguageListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        replaceFragment(new LanguageFragment(), R.id.containerFragment);
    }

    /**
     * Called by the language fragment through its listener. The steps run in order: save the
     * choice, set the flag, start the next screen, then close this one.
     */
    @Override
    public void onLanguageChosen(String nativeLanguage) {

        completionState = 4;
        LanguageUtils.setNativeLanguage(getBaseContext(), nativeLanguage);
        AppPreferences.setNewOnboardFlow(true, this);
        startActivity(new Intent(this,ActivityConversationNUX.class));
        finish();
    }
}
