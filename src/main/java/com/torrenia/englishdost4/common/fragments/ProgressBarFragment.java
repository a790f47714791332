/*
 * Keeps the last progress event and the header settings in fields, so calls made before the view
 * exists take effect when it is created. Shows the round's position on a ProgressBar and either
 * the points or an "index/max" count. When an event is marked animate, the host's onResetRequested
 * is called half a second later, giving the bar time to animate before the exercise moves on.
 */
package com.torrenia.englishdost4.common.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;

/**
 * Header of an exercise: a close button, how far the round has got and the points so far (or the
 * question count for the counting type). In review mode no score is shown.
 */
public class ProgressBarFragment extends Fragment {

    /**
     * Selects what the score text shows: points for TYPE_POINTS, "index/max" for TYPE_COUNT.
     */
    public static final int TYPE_POINTS = 1;
    public static final int TYPE_COUNT = 2;

    private static final String ARG_TYPE = "type";
    private static final String ARG_TOTAL = "total";
    private static final String ARG_REVIEW = "review";

    /** The host activity; the header's close button leaves through it. */
    public interface ProgressBarListener {
        void goBack();

        /** An answer's progress has been shown; the host moves its exercise on to the next item. */
        default void onResetRequested() {
        }

        /** Starts the host's exercise over from its first item. */
        default void resetFragment() {
        }
    }

    private ProgressBar progressBar;
    private TextView scoreView;
    private View headerView;
    /**
     * Null until a colour is set, so a header that never gets one keeps its layout background.
     */
    private Integer headerColorRes;
    private int progressVisibility = View.VISIBLE;
    /**
     * The last event given, replayed in onCreateView; null means none yet.
     */
    private EventGrammarProgress lastEvent;

    public static ProgressBarFragment newInstance(int total) {
        return newInstance(TYPE_POINTS, total, false);
    }

    public static ProgressBarFragment newInstance(int total, boolean reviewMode) {
        return newInstance(TYPE_POINTS, total, reviewMode);
    }

    public static ProgressBarFragment newInstance(int type, int total) {
        return newInstance(type, total, false);
    }

    public static ProgressBarFragment newInstance(int type, int total, boolean reviewMode) {
        ProgressBarFragment fragment = new ProgressBarFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_TOTAL, total);
        args.putBoolean(ARG_REVIEW, reviewMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.fragment_progress_bar, container, false);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_progress);
        scoreView = (TextView) headerView.findViewById(R.id.tv_progress_points);
        // A total of 0 would give an empty bar, so the maximum is at least 1.
        progressBar.setMax(Math.max(getArguments().getInt(ARG_TOTAL), 1));
        headerView.findViewById(R.id.iv_progress_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button does nothing if the host does not implement
                // ProgressBarListener.
                if (getActivity() instanceof ProgressBarListener) {
                    ((ProgressBarListener) getActivity()).goBack();
                }
            }
        });
        if (getArguments().getBoolean(ARG_REVIEW)) {
            scoreView.setVisibility(View.GONE);
        }
        applyHeaderColor();
        // Colour, visibility and the last event may have been set before the view existed, so they
        // are applied now.
        setProgressVisibility(progressVisibility);
        show(lastEvent != null ? lastEvent : new EventGrammarProgress(0, 0, 0, false));
        return headerView;
    }

    /**
     * Before the view exists the event is only stored, and it is shown when onCreateView replays
     * it.
     */
    public void setProgress(EventGrammarProgress event) {
        lastEvent = event;
        if (progressBar != null) {
            show(event);
        }
        if (event.animate) {
            // The callback is posted even if no view exists yet. After 500 ms it is skipped when
            // the fragment has no activity, for example once detached.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() instanceof ProgressBarListener) {
                        ((ProgressBarListener) getActivity()).onResetRequested();
                    }
                }
            }, 500);
        }
    }

    /**
     * Same as setProgress.
     */
    public void updateProgress(EventGrammarProgress event) {
        setProgress(event);
    }

    public void setProgressVisibility(int visibility) {
        progressVisibility = visibility;
        if (headerView != null) {
            headerView.setVisibility(visibility);
        }
    }

    public void setBackgroundColor(int colorRes) {
        headerColorRes = colorRes;
        applyHeaderColor();
    }

    /**
     * These setters all just set the header background resource.
     */
    public void setBackgroundColorRes(int colorRes) {
        setBackgroundColor(colorRes);
    }

    public void setColor(int colorRes) {
        setBackgroundColor(colorRes);
    }

    public void setProgressColor(int colorRes) {
        setBackgroundColor(colorRes);
    }

    public void setBarColor(int colorRes) {
        setBackgroundColor(colorRes);
    }

    private void applyHeaderColor() {
        if (headerView != null && headerColorRes != null) {
            headerView.setBackgroundResource(headerColorRes);
        }
    }

    private void show(EventGrammarProgress event) {
        // A total of 0 means the sender does not know it, so the total given at creation stays.
        if (event.total > 0) {
            progressBar.setMax(event.total);
        }
        // The animated setProgress(int, boolean) exists only from API 24; older devices jump
        // straight to the value.
        if (Build.VERSION.SDK_INT >= 24) {
            progressBar.setProgress(event.index, event.animate);
        } else {
            progressBar.setProgress(event.index);
        }
        if (getArguments().getInt(ARG_TYPE) == TYPE_COUNT) {
            // Uses the bar's current maximum, so index 3 with max 10 shows "3/10".
            scoreView.setText(event.index + "/" + progressBar.getMax());
        } else {
            scoreView.setText(String.valueOf(event.points));
        }
    }
}
