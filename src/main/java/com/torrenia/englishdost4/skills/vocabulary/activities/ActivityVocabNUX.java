/*
 * First-run vocabulary tutorial: an intro screen, then a practice screen with a showcase overlay,
 * then an end screen. The overlay is removed once the practice question is answered. Continuing
 * opens a new ActivityVocab and closes the tutorial.
 */
package com.torrenia.englishdost4.skills.vocabulary.activities;

import android.content.Intent;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.fragment.CustomViewFragment;
import com.torrenia.englishdost4.skills.vocabulary.screens.NuxEndFragment;
import com.torrenia.englishdost4.skills.vocabulary.screens.NuxFragment;
import com.torrenia.englishdost4.skills.vocabulary.screens.NuxIntroFragment;

public class ActivityVocabNUX
        extends ActivityBase
        implements NuxFragment.NuxListener, NuxEndFragment.NuxEndListener, NuxIntroFragment.NuxIntroListener
{
    private CustomViewFragment showcaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nux);

        replaceFragmentWithTransition(new NuxIntroFragment(), R.id.container_main);
    }

    @Override
    public void onIntroFinished()
    {
        showcaseFragment = new CustomViewFragment();

        NuxFragment fragment = new NuxFragment();
        // The practice fragment gets the overlay as its helper, and the two go into separate
        // containers, the overlay in container_showcase.
        fragment.setHelper(showcaseFragment);

        replaceFragmentWithTransition(showcaseFragment, R.id.container_showcase);
        replaceFragmentWithTransition(fragment, R.id.container_main);
    }

    @Override
    public void onNuxEndContinue()
    {
        completionState = 4;

        // No LEVEL extra is added, so the new ActivityVocab falls back to level 1.
        Intent intent = new Intent(ActivityVocabNUX.this, ActivityVocab.class);
        startActivity(intent);
        // Finishes without calling setResult, so the ActivityVocab that launched this tutorial
        // takes its non-OK branch and shows its intro.
        finish();
    }

    @Override
    public void onNuxAnswered()
    {
        removeFragment(showcaseFragment);
    }

    @Override
    public void onNuxFinished()
    {
        replaceFragmentWithTransition(new NuxEndFragment(), R.id.container_main);
    }
}
