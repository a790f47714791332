/*
 * Lays out the end-of-exercise screen and wires its single button to onEndContinue, which each
 * subclass implements to decide where the user goes next.
 */
package com.torrenia.englishdost4.common.base.activity;

import android.os.Bundle;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;

/**
 * Screen shown when the last level of an exercise is done; its button hands on to onEndContinue.
 */
public abstract class ActivityEndBase extends ActivityBase {

    /**
     * Runs on the main thread for every tap of the continue button.
     */
    public abstract void onEndContinue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);
        findViewById(R.id.btn_end_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEndContinue();
            }
        });
    }
}
