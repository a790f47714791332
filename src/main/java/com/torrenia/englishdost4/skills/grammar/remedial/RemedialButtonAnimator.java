/*
 * Slides a view down out of its place, or back up into it. The upward slide happens only once the
 * inherited isComplete check passes.
 */
package com.torrenia.englishdost4.skills.grammar.remedial;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.GrammarRemedialHelper;

public class RemedialButtonAnimator extends GrammarRemedialHelper {

    private final String tag = "GrammarRemedialHelperAB";

    public void hideButton(View view) {
        // translationYBy moves the view down by its own height from its current offset, so calling
        // it twice moves the view two heights.
        view.animate().translationYBy(view.getHeight()).setInterpolator(new FastOutSlowInInterpolator());
    }

    public void showButton(View view) {
        if (isComplete()) {
            animateIn(view);
        }
        // The height is logged whether or not the view was animated in.
        AnalyticsLogger.logDebug(tag, "button height " + view.getMeasuredHeight());
    }

    // Places the view just below its position and slides it up into place.
    private void animateIn(View view) {
        view.setTranslationY(view.getMeasuredHeight());
        view.setVisibility(View.VISIBLE);
        view.animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(-view.getMeasuredHeight());
    }
}
