/*
 * Hosts a HighlightView as the fragment's whole view and forwards highlight, reset, background and
 * hide calls to it. Every method uses the view made in onCreateView, so none may be called before
 * that runs.
 */
package com.torrenia.englishdost4.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.common.customviews.HighlightView;

public class CustomViewFragment extends BaseFragment {

    private HighlightView customView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated, and returned as the root with no layout around it.
        customView = new HighlightView(getActivity());
        return customView;
    }

    public void resetCustomView() {
        customView.reset();
    }

    public void highlightView(View target, int style, String message, int position) {
        customView.highlight(target, style, message, position);
    }

    public void unhighlightView(View target, int style, String message,int position) {
        customView.unhighlight(target, style, message, position);
    }

    /**
     * Passes the value straight to setBackgroundColor, so it must be a color value, not a resource
     * id.
     */
    public void setBackgroundColorRes(int backgroundColor) {
        customView.setBackgroundColor(backgroundColor);
    }

    public void hideCustomView() {
        customView.hide();
    }
}
