/*
 * Hosts the exercise-switching screen. It shows ExerciseFragment first, swaps in
 * MoreOptionsFragment on request, and implements both fragments' listener interfaces, so each tap
 * becomes a call to a launcher inherited from ActivityBase. Almost every handler launches the
 * chosen exercise and then calls finish(), so this screen does not stay open behind it. Opening
 * the screen logs a start event to AnalyticsLogger, and finishExercise logs an incomplete event
 * before closing.
 */
package com.torrenia.englishdost4.switchExercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.games.movieTranslate.ActivityMovieTranslate;
import com.torrenia.englishdost4.switchExercise.fragment.ExerciseFragment;
import com.torrenia.englishdost4.switchExercise.fragment.ExerciseFragment.ExerciseListener;
import com.torrenia.englishdost4.switchExercise.fragment.MoreOptionsFragment;
import com.torrenia.englishdost4.switchExercise.fragment.MoreOptionsFragment.MoreOptionsListener;

public class ActivitySwitchExcercise extends ActivityBase implements ExerciseListener, MoreOptionsListener {
    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can load vector
        // drawables referenced from resources in the fragments' layouts.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        replaceFragmentWithTransition(new ExerciseFragment(), R.id.containerFragment);
        AnalyticsLogger.getInstance(getApplicationContext()).logStart(ActivitySwitchExcercise.class.getSimpleName(),
                null,
                null,
                null);
    }
    @Override
    public void startConversation(int type) {
        // Sets the inherited completionState to 4 before leaving; startSkill does the same, while
        // the More Options handlers leave it unchanged.
        completionState = 4;
        // Only type 3 launches a conversation; any other value just closes the screen.
        if (type == 3) openConversation();
        finish();
    }

    @Override
    public void startSkill(int type) {
        completionState = 4;
        // The type codes match ExerciseFragment.showSkill: 0 is grammar, 1 vocabulary, 2 read
        // aloud and 4 reading comprehension, while 3 opens interview preparation here. An
        // unmatched value opens nothing but still finishes.
        switch (type) {
            case 0:
                startGrammar();
                break;
            case 1:
                openVocabLadder();
                break;
            case 2:
                openReadAloudLadder();
                break;
            case 3:
                openInterviewPreparation();
                break;
            case 4:
                openReadingComprehensionLadder();
                break;
        }
        finish();
    }

    @Override
    public void onIntroFinished() {
        // The More Options "Conversation" row lands here, so it opens the conversation flow just
        // as startConversation does for type 3.
        openConversation();
        finish();
    }
    @Override
    public void openGrammar() {
        startGrammar();
        finish();
    }

    @Override
    public void openVocabulary() {
        openVocabLadder();
        finish();
    }

    @Override
    public void openReadAloud() {
        openReadAloudLadder();
        finish();
    }
    @Override
    public void openStoryRetell() {
        openStoryRetellLadder();
        finish();
    }

    @Override
    public void openInterview() {
        openInterviewPreparation();
        finish();
    }

    @Override
    public void openReadingComprehension() {
        openReadingComprehensionLadder();
        finish();
    }

    @Override
    public void showSkillsFragment() {
        // Replaces MoreOptionsFragment with a new ExerciseFragment, which reads the progress
        // preferences again and so recomputes the suggested exercises.
        replaceFragmentWithTransition(new ExerciseFragment(), R.id.containerFragment);
    }

    @Override
    public void openGrammarRevision() {
        startGrammarRevision();
        finish();
    }

    @Override
    public void openBollywood() {
        startActivity(new Intent(this, ActivityMovieTranslate.class));
        finish();
    }

    @Override
    public void openVocabularyRevision() {
        openVocabRevision();
        // Closes through finishExercise rather than finish(), so this path also records an
        // incomplete event.
        finishExercise();
    }

    @Override
    public void showMoreOptions() {
        replaceFragmentWithTransition(new MoreOptionsFragment(), R.id.containerFragment);
    }

    @Override
    public void finishExercise() {
        AnalyticsLogger.getInstance(getApplicationContext()).logIncomplete(ActivitySwitchExcercise.class.getSimpleName(),
                null,
                null,
                null);
        finish();
    }
}
