/*
 * Hosts the library's ProfileFragment under a toolbar and implements the callbacks that it and the
 * avatar picker need. The action bar is hidden when the profile is shown and shown again when the
 * avatar picker is dismissed. The picker is added to the same container as the profile. Name and
 * sex are read and written through the profile/name and profile/sex children of the user's
 * database reference.
 */
package com.torrenia.englishdost4.navigationitems.profile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdostlib.ui.AvatarFragment;
import com.torrenia.englishdostlib.ui.AvatarHost;
import com.torrenia.englishdostlib.ui.ProfileFragment;
import com.digits.sdk.android.Digits;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

public class ActivityProfile extends ActivityBase implements AvatarHost, ProfileFragment.ProfileHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showFragment(new ProfileFragment(), R.id.containerFragment);
    }

    @Override
    public void onProfileShown() {
        getSupportActionBar().hide();
    }

    @Override
    public void dismissAvatarPicker() {
        getSupportActionBar().show();
    }

    @Override
    public void onProfileSaved() {
        // Same nav index 4 that ActivityAuthentication sets before opening this screen.
        selectedNavItem = 4;
        navigateHome();
    }

    @Override
    public void openAvatarPicker(String sex) {
        // The picker goes into the same container that holds the profile, through addFragment
        // rather than showFragment.
        addFragment(AvatarFragment.newInstance(sex), R.id.containerFragment);
    }

    @Override
    public DatabaseReference getNameReference() {
        return AppUtils.getUserReference(this)
                .child("profile")
                .child("name");
    }

    @Override
    public DatabaseReference getSexReference() {
        return AppUtils.getUserReference(this)
                .child("profile")
                .child("sex");
    }

    @Override
    public void signOut() {
        // Clears the Firebase and Digits sessions and the local progress, then opens
        // ActivityAuthentication so the user can sign in again.
        FirebaseAuth.getInstance().signOut();
        Digits.clearActiveSession();
        AppPreferences.resetProgress(this);
        Intent intent = new Intent(this, ActivityAuthentication.class);
        startActivity(intent);
    }
}
