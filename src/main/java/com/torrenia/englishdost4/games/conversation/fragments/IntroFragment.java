/*
 * Shows a conversation's start screen: the topic, the user's avatar and name, and, unless the bot
 * type is 2, the bot's avatar and name. User details are filled in onCreateView from the character
 * data. Topic and bot details wait for onActivityCreated and come from the host activity, which
 * must implement IntroCallbacks and is captured in onAttach. The start button hands control back
 * to the host through onStartClicked.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.BadgeResources;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.common.utils.Constants;

public class IntroFragment extends BaseFragment implements View.OnClickListener {

    /* VARIABLES */
    TextView topicText;
    private ImageView botImage;
    Button startButton;
    TextView userNameText;
    TextView botNameText;
    ImageView userImage;
    private IntroCallbacks host;


    public IntroFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View myFragmentView = inflater.inflate(R.layout.fragment_conversation_intro, container, false);
        topicText = (TextView) myFragmentView.findViewById(R.id.tv_topic);
        botImage = (ImageView)myFragmentView.findViewById(R.id.iv_bot);
        userImage = (ImageView)myFragmentView.findViewById(R.id.iv_user);
        // Reads the current character index from the context when the view is created.
        userImage.setImageResource(BadgeResources.characterAvatars.get(CharacterData.getCharacterIndex(getContext())));
        startButton = (Button)myFragmentView.findViewById(R.id.b_conversation_intro_start);
        startButton.setOnClickListener(this);
        userNameText = (TextView)myFragmentView.findViewById(R.id.tv_conversation_intro_user);
        userNameText.setText(CharacterData.getCharacterName(getContext()));
        botNameText = (TextView)myFragmentView.findViewById(R.id.tv_conversation_intro_bot);
        return myFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            topicText.setText(host.getTopic());
            // Type 2 hides both the bot image and the bot name. Any other type uses getBotId as
            // the index into both the avatar map and the names array, so the id must be valid for
            // both.
            if (host.getBotType() == 2) {
                botImage.setVisibility(View.GONE);
                botNameText.setVisibility(View.GONE);
            } else {
                botImage.setImageResource(BadgeResources.characterAvatars.get(host.getBotId()));
                botNameText.setText(Constants.characterNames[host.getBotId()]);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement IntroCallbacks fails at attach with a
            // ClassCastException that names the context.
            host = (IntroCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_conversation_intro_start:
                if (host != null)
                    host.onStartClicked();
                break;
        }
    }

    /**
     * ChooserFragment also casts its activity to this interface, so a host that shows both
     * fragments implements it once for both.
     */
    public interface IntroCallbacks {
        String getTopic();

        int getBotType();

        void onStartClicked();

        int getBotId();
    }
}
