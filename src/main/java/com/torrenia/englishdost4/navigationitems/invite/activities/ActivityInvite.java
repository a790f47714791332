/*
 * Hosts the invite screen. onCreate inflates the shared main layout and places a new
 * InviteFragment in its fragment container under the tag "fragment_invite". When the fragment
 * reports that its intro has finished, the activity sets the inherited completionState to 4.
 */
package com.torrenia.englishdost4.navigationitems.invite.activities;

import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.navigationitems.invite.fragment.InviteFragment;

public class ActivityInvite extends ActivityBase implements InviteFragment.InviteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        replaceFragmentWithTransition(InviteFragment.newInstance(), R.id.containerFragment, "fragment_invite");
    }

    @Override
    public void onIntroFinished() {
        completionState = 4;
    }
}
