/*
 * Steps through a page-by-page showcase tour with a dot indicator and previous, next and close
 * controls. The host activity must implement ShowcaseListener, which gets each page change and
 * each step back. Tapping the showcase view advances pages just as next does. recreateShowcaseView
 * swaps in a fresh view for a new page, and its pulse animation is paused and resumed with the
 * fragment.
 */
package com.torrenia.englishdost4.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.customviews.NuxBottomDotLayout;
import com.torrenia.englishdost4.common.customviews.ShowcaseViewNew;

public class ShowcaseFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private ShowcaseViewNew showcaseView;
    private NuxBottomDotLayout dotLayout;
    private TextView previousButton, nextButton;
    private ShowcaseListener listener;
    /**
     * Parent that holds the showcase view; recreateShowcaseView clears it and inserts a fresh one.
     */
    private ViewGroup container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_showcase, container, false);
        this.container = (ViewGroup) rootView.findViewById(R.id.layout_showcase);
        dotLayout = (NuxBottomDotLayout) rootView.findViewById(R.id.layout_dot);

        // The inflater is kept so recreateShowcaseView can inflate more views later.
        this.inflater = LayoutInflater.from(getContext());
        showcaseView = (ShowcaseViewNew) this.inflater.inflate(R.layout.layout_showcase_view, this.container, false);
        this.container.addView(showcaseView);
        showcaseView.setOnTouchListener(this);

        getShowcaseView();

        previousButton = (TextView) rootView.findViewById(R.id.bottom_bar_previous_btm);
        nextButton = (TextView) rootView.findViewById(R.id.bottom_bar_next_btm);
        View crossIcon = rootView.findViewById(R.id.iv_cross);
        crossIcon.setOnClickListener(this);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        return rootView;
    }

    public ShowcaseViewNew getShowcaseView() {
        return showcaseView;
    }

    /**
     * Needs onCreateView to have run, since it uses the saved inflater and container. The close
     * icon is looked up inside the new showcase view and wired to this fragment.
     */
    public ShowcaseViewNew recreateShowcaseView() {
        showcaseView = (ShowcaseViewNew) inflater.inflate(R.layout.layout_showcase_view, container, false);
        container.removeAllViews();
        container.addView(showcaseView);
        showcaseView.setOnTouchListener(this);

        View crossIcon = showcaseView.findViewById(R.id.iv_cross);
        crossIcon.setOnClickListener(this);
        return showcaseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(showcaseView != null)
            showcaseView.resumePulseAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(showcaseView != null)
            showcaseView.pausePulseAnimation();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.bottom_bar_previous_btm:
                listener.onStepBack();
                break;

            case R.id.bottom_bar_next_btm:
                // The listener gets the next page before the dot moves, and on passing the last
                // dot the label becomes START and previous is hidden.
                listener.onPageChanged(dotLayout.getNextPage());
                dotLayout.advanceDot();
                if (isLastPage()) {
                    nextButton.setText("START");
                    previousButton.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_cross:
                listener.onStepBack();
                break;

        }

    }

    public boolean isLastPage() {
        return dotLayout.isPastLastDot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ShowcaseListener fails at attach with a
            // ClassCastException naming the context.
            listener = (ShowcaseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN makes the view receive the matching ACTION_UP.
                return true;

            case MotionEvent.ACTION_UP:

                // Tapping advances the page like next, but unlike next it does not change the
                // button label or hide previous.
                if (view instanceof ShowcaseViewNew) {
                    listener.onPageChanged(dotLayout.getNextPage());
                    dotLayout.advanceDot();
                }
                return true;
        }
        // Actions other than down and up are not consumed.
        return false;
    }


    public interface ShowcaseListener {
        void onStepBack();

        void onPageChanged(int currentPosition);
    }
}
