/*
 * Supplies the two leaderboard pages. Page 0 always shows personal scores. Page 1 shows global
 * scores when the user is logged in and a sign-in prompt otherwise. The login check runs each time
 * getItem creates a fragment, not when the adapter is built.
 */
package com.torrenia.englishdost4.navigationitems.leaderboard.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.GlobalScoresFragment;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.PersonalScoresFragment;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.SignInPromptFragment;

public class LeaderboardPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public LeaderboardPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new PersonalScoresFragment();
        } else {
            fragment = !AppUtils.isLoggedIn(context)
                    ? new SignInPromptFragment()
                    : new GlobalScoresFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
