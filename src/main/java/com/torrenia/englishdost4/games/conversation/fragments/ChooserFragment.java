/*
 * Shows the screen where the learner picks how to go through a conversation: by speaking or
 * reading, or by writing. Views are bound in onCreateView. Once the activity exists, updateViews
 * fills in the topic, description and avatars by casting the host activity to both
 * IntroFragment.IntroCallbacks and ChooserCallbacks, so the activity must implement both. One
 * stored read/speak preference decides both the speak button's label and the callback its click
 * fires, which keeps label and action in step.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.BadgeResources;
import com.torrenia.englishdost4.common.utils.CharacterData;

public class ChooserFragment extends BaseFragment implements View.OnClickListener {

    /* VARIABLES */
    ImageView botImage;
    TextView titleText;
    TextView descriptionText;
    Button speakButton;
    Button writeButton;
    ImageView userImage;

    public ChooserFragment() {
    }

    /* FRAGMENT CREATION */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
        View myFragmentView = inflater.inflate(R.layout.fragment_conversation_chooser,container, false);
        botImage = (ImageView) myFragmentView.findViewById(R.id.iv_conversation_chooser_bot);
        titleText = (TextView) myFragmentView.findViewById(R.id.tv_conversation_chooser_title);
        descriptionText = (TextView) myFragmentView.findViewById(R.id.tv_conversation_chooser_desc);
        speakButton = (Button) myFragmentView.findViewById(R.id.b_conversation_chooser_speak);
        writeButton = (Button) myFragmentView.findViewById(R.id.b_conversation_chooser_write);
        userImage = (ImageView)myFragmentView.findViewById(R.id.iv_conversation_chooser_user);

        // A stored value of 1 labels the button for reading and any other value for speaking.
        // onClick repeats the same check, so the two must change together.
        if (AppPreferences.getRandomnessReadSpeak(com.facebook.FacebookSdk.getApplicationContext()) == 1) {
            speakButton.setText(getString(R.string.button_text_read));
        } else {
            speakButton.setText(getString(R.string.button_text_speak));
        }
        speakButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);
        return myFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only when the fragment is added, because the host is read from getActivity() through casts.
        if (isAdded()){
            updateViews();
        }
    }

    /**
     * Bot type 2 hides the bot avatar; other types look up the avatar by bot id. The user avatar
     * comes from the current character index. A host that lacks either callback interface fails
     * here with a ClassCastException.
     */
    private void updateViews() {
        if (((IntroFragment.IntroCallbacks)getActivity()).getBotType() == 2){
            botImage.setVisibility(View.GONE);
        }else {
            botImage.setImageResource(BadgeResources.characterAvatars.get(((IntroFragment.IntroCallbacks)getActivity()).getBotId()));
        }

        titleText.setText(((IntroFragment.IntroCallbacks)getActivity()).getTopic());
        descriptionText.setText(((ChooserCallbacks) getActivity()).getDescription());
        userImage.setImageResource(BadgeResources.characterAvatars.get(CharacterData.getCharacterIndex(getContext())));
    }

    /* WORKING WITH VIEWS */

    @Override
    public void onClick(View v) {
        // The write button starts the conversation through the intro callback, not through a
        // chooser callback.
        switch (v.getId()){
            case R.id.b_conversation_chooser_speak:
                if (AppPreferences.getRandomnessReadSpeak(com.facebook.FacebookSdk.getApplicationContext()) == 1) {
                    ((ChooserCallbacks) getActivity()).onReadRequested();
                } else {
                    ((ChooserCallbacks) getActivity()).onSpeakRequested();
                }
                break;
            case R.id.b_conversation_chooser_write:
                ((IntroFragment.IntroCallbacks) getActivity()).onStartClicked();
                break;
        }
    }

    /* INTERFACE */

    public interface ChooserCallbacks {
        void onSpeakRequested();

        /**
         * Supplies the text shown under the title in updateViews.
         */
        String getDescription();

        void onReadRequested();
    }

}
