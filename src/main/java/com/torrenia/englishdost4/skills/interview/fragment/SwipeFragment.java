/*
 * Hosts a four-page ViewPager filled by InterviewPagerAdapter, with four dot images showing the
 * current page. newInstance stores a flag and an audio path. The flag decides whether the pager
 * opens on the last page, and the whole bundle goes to the adapter. Each page change reaches
 * onPageSelected, which enlarges the current dot through updateDots and, on pages 0 and 2, tells
 * the host activity through SwipeListener.onSwipeFinished.
 */
package com.torrenia.englishdost4.skills.interview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.interview.adapter.InterviewPagerAdapter;

public class SwipeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private ViewPager viewPager;
    private ImageView dotFirst, dotSecond, dotThird, dotFourth;
    View rootView;
    private SwipeListener communicator;
    /**
     * When true, the pager jumps to index 3 as soon as the view is created.
     */
    boolean swipeDynamic;

    public static Fragment newInstance(boolean swipeDynamic, String audioPath) {
        Fragment fragment = new SwipeFragment();
        // Each instance gets its own bundle of arguments.
        Bundle args = new Bundle();
        args.putBoolean("SWIPE_SCREEN_DYNAMIC", swipeDynamic);
        args.putString("AUDIO_FILE", audioPath);
        fragment.setArguments(args);
        return fragment;
    }

    public interface SwipeListener {
        void onSwipeFinished();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_prepartion_swipe, container, false);
        // Arguments come from this instance's own bundle.
        swipeDynamic = getArguments().getBoolean("SWIPE_SCREEN_DYNAMIC");
        dotFirst = (ImageView) rootView.findViewById(R.id.iv_indicator0);
        dotSecond = (ImageView) rootView.findViewById(R.id.iv_indicator1);
        dotThird = (ImageView) rootView.findViewById(R.id.iv_indicator2);
        dotFourth = (ImageView) rootView.findViewById(R.id.iv_indicator3);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // The starting dots match page 0: the first is large and the other three are small.
        dotFirst.setImageResource(R.drawable.circle_16);
        dotSecond.setImageResource(R.drawable.circle_8);
        dotThird.setImageResource(R.drawable.circle_8);
        dotFourth.setImageResource(R.drawable.circle_8);
        // The adapter gets this instance's arguments, which include the audio path.
        InterviewPagerAdapter adapter = new InterviewPagerAdapter(getActivity().getSupportFragmentManager(), getArguments());
        viewPager.setAdapter(adapter);
        // The listener is added after the adapter and before the jump below, so a jump to page 3
        // goes through onPageSelected and moves the large dot to the fourth position.
        viewPager.addOnPageChangeListener(this);
        if (swipeDynamic)
            viewPager.setCurrentItem(3);
        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Indexes 0 to 3 match the four dots, and any other index is ignored. For example,
        // selecting 2 calls onSwipeFinished and then makes dotThird large with the rest small;
        // selecting 1 or 3 only updates the dots.
        switch (i) {
            case 0:
                notifyFinished();
                updateDots(dotFirst, dotSecond, dotThird, dotFourth);
                break;
            case 1:
                updateDots(dotSecond, dotFirst, dotThird, dotFourth);
                break;
            case 2:
                notifyFinished();
                updateDots(dotThird, dotFirst, dotSecond, dotFourth);
                break;
            case 3:
                updateDots(dotFourth, dotFirst, dotSecond, dotThird);
                break;
        }
    }

    /**
     * This depends on onAttach having stored the host as SwipeListener.
     */
    private void notifyFinished() {
        communicator.onSwipeFinished();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The first argument becomes the large circle_16 dot and the other three become circle_8.
     * Callers pass the current page's dot first and the rest in any order.
     */
    public void updateDots(ImageView dot, ImageView dot2, ImageView dot3, ImageView dot4) {
        dot.setImageResource(R.drawable.circle_16);
        dot2.setImageResource(R.drawable.circle_8);
        dot3.setImageResource(R.drawable.circle_8);
        dot4.setImageResource(R.drawable.circle_8);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SwipeListener. Otherwise attaching throws, instead
            // of failing later at the first page change.
            communicator = (SwipeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }
}
