package com.torrenia.englishdost4.navigationitems.leaderboard.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v4.app.v;

import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.GlobalScoresFragment;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.PersonalScoresFragment;
import com.torrenia.englishdost4.navigationitems.leaderboard.fragments.SignInPromptFragment;

/**
 * Page 0 is personal scores; page 1 is global scores, or a sign-in prompt when not logged in.
 */
public class LeaderboardPagerAdapter extends v {

    private final Context context;

    public LeaderboardPagerAdapter(s fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment a(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new PersonalScoresFragment();
        } else {
            // Login state is read when the page fragment is created, not on each display.
            fragment = !AppUtils.isLoggedIn(context)
                    ? new SignInPromptFragment()
                    : new GlobalScoresFragment();
        }
        return fragment;
    }

    @Override
    public int b() {
        // Always two pages: personal and global.
        return 2;
    }
}
