/*
 * Runs the first-use flow for conversations: an intro fragment, then a sentence-building fragment,
 * then an end fragment, each swapped into the same container. The fragments call back through the
 * listener methods to move to the next step. Choosing a character saves its name and a flag in
 * preferences. At the end the flow is marked complete, and the conversation screen opens with a
 * flag saying it came from this flow.
 */
package com.torrenia.englishdost4.games.conversation.activities;

import android.content.Intent;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.games.conversation.fragments.NuxEndFragment;
import com.torrenia.englishdost4.games.conversation.fragments.NuxIntroFragment;
import com.torrenia.englishdost4.games.conversation.fragments.SentenceBuilderFragment;

public class ActivityConversationNUX extends ActivityBase implements
        SentenceBuilderFragment.DragDropListener, NuxEndFragment.NuxEndListener, NuxIntroFragment.NuxIntroListener {

    private SentenceBuilderFragment genderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nux);

        replaceFragmentWithTransition(new NuxIntroFragment(), R.id.container_main);

    }

    @Override
    public void onIntroFinished() {
        genderFragment = new SentenceBuilderFragment();
        replaceFragmentWithTransition(genderFragment, R.id.container_main);
    }

    @Override
    public void onCharacterChosen(String name) {
        CharacterData.setCharacterName(this, name);
        // apply saves the flag without blocking the UI thread.
        AppPreferences.getPreferences(this).edit().putBoolean("GENDER_CHOSEN", true).apply();
    }

    @Override
    public void onDragDropComplete() {
        // Reached after the sentence-building fragment finishes its drag and drop.
        replaceFragmentWithTransition(new NuxEndFragment(), R.id.container_main);
    }

    @Override
    public void onNuxEnd() {
        completionState = 4;
        // Marking the flow complete before starting the next screen means the saved state is
        // already set when that screen opens.
        AppPreferences.markConversationNuxComplete(this);

        Intent intent = new Intent(this, ActivityConversation.class);
        intent.putExtra("from_nux", true);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the conversation does
        // not replay the flow.
        finish();
    }
}
