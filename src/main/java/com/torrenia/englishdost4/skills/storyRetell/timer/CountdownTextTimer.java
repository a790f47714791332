/*
 * Counts down with Android's CountDownTimer, writes the whole seconds left into a TextView on each
 * tick and writes "Done!" at the end. The duration comes either from a sentence or from a number
 * of seconds. Both label constructors tick once a second.
 */
package com.torrenia.englishdost4.skills.storyRetell.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.torrenia.englishdost4.common.utils.AppUtils;

public class CountdownTextTimer extends CountDownTimer{

    private TextView label;

    public CountdownTextTimer(String sentence, TextView label) {
        // Allows ten seconds for each segment counted by AppUtils.countDotSegments: a count of 3
        // gives 3 * 10 * 1000 = 30000 ms.
        this(AppUtils.countDotSegments(sentence) * 10 * 1000, 1000L);
        this.label = label;
    }

    /**
     * The value is in seconds: 30 becomes 30000 ms.
     */
    public CountdownTextTimer(int seconds, TextView label) {
        this(seconds * 1000L, 1000L);
        this.label = label;
    }

    /**
     * Sets no label itself; the two label constructors assign it after this delegation returns.
     */
    public CountdownTextTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long l){
        label.setText(String.valueOf(l/1000));
    }

    @Override public void onFinish() {
        label.setText("Done!");
    }
}
