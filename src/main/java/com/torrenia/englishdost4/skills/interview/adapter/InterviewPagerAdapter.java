/*
 * Supplies the four pages of the interview swipe screen in a fixed order: question, paragraph,
 * ready prompt and speaking page. Only the speaking page takes an argument, the AUDIO_FILE path
 * read from the bundle given to the constructor.
 */
package com.torrenia.englishdost4.skills.interview.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrenia.englishdost4.skills.interview.fragment.ParagraphFragment;
import com.torrenia.englishdost4.skills.interview.fragment.QuestionScreenFragment;
import com.torrenia.englishdost4.skills.interview.fragment.ReadyFragment;
import com.torrenia.englishdost4.skills.interview.fragment.SpeakFragment;

public class InterviewPagerAdapter extends FragmentPagerAdapter {

    Bundle args = new Bundle();

    public InterviewPagerAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        // Replaces the empty default bundle; it must be non-null with AUDIO_FILE set by the time
        // page 3 is built.
        this.args = args;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment page;

        // Each call builds a fresh fragment; positions outside 0 to 3 fall back to the question
        // page.
        switch (position) {
            case 0:
                page = new QuestionScreenFragment();
                break;
            case 1:
                page = new ParagraphFragment();
                break;
            case 2:
                page = new ReadyFragment();
                break;
            case 3:
                new SpeakFragment();
                page = SpeakFragment.newInstance(args.getString("AUDIO_FILE"));
                break;
            default:
                page = new QuestionScreenFragment();
        }
        return page;
    }



    @Override
    public int getCount() {
        // Must stay in step with the cases handled in getItem.
        return 4;
    }

}
