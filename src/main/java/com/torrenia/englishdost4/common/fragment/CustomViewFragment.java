package com.torrenia.englishdost4.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.common.customviews.HighlightView;

/**
 * Wraps one HighlightView; each method below forwards to it and needs the view to be created
 * first.
 */
public class CustomViewFragment extends BaseFragment {

    private HighlightView customView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customView = new HighlightView(getActivity());
        return customView;
    }

    public void resetCustomView() {
        customView.reset();
    }

    public void highlightView(View viewAtIndex, int color, String color1, int color2) {
        customView.highlight(viewAtIndex, color, color1, color2);
    }

    public void unhighlightView(View viewAtIndex, int color, String color1,int color2) {
        customView.unhighlight(viewAtIndex, color, color1, color2);
    }

    public void setBackgroundColorRes(int backgroundColor) {
        customView.setBackgroundColor(backgroundColor);
    }

    public void hideCustomView() {
        customView.hide();
    }
}
