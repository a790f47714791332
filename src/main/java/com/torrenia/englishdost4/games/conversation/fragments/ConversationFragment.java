/*
 * Plays a conversation as a chat, adding one bubble per sentence and advancing on its own. The
 * host activity supplies sentences, prompts and speakers by index. showNextSentence walks
 * sentenceIndex until getSentence returns null, then reports the end. A speaker-0 sentence waits
 * in a right bubble until showTargetText adds it, and the end of the scroll animation then moves
 * on. Other speakers' left bubbles are added and scrolled into view; after a dot animation the
 * text is revealed and spoken, and the next sentence follows. Delayed bubble posts go through one
 * handler that onDestroyView clears.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.BadgeResources;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversation;
import com.torrenia.englishdost4.games.conversation.animation.ScrollAnimation;
import com.torrenia.englishdost4.games.conversation.data.Bot;
import com.torrenia.englishdost4.games.conversation.data.Conversation;
import com.torrenia.englishdost4.games.conversation.data.NativeSentence;
import com.torrenia.englishdost4.games.conversation.data.Sentence;
import com.torrenia.englishdost4.games.conversation.views.ConversationDotProgressBar;

public class ConversationFragment extends BaseFragment implements Animation.AnimationListener {

    private TextView instructionText;
    private ConversationDotProgressBar dotProgressBar;
    private TextView targetText;
    private ImageView characterImage;
    private LinearLayout conversationLayout;
    private ViewGroup rightBubble;
    private ConversationHost host;
    private LinearLayout.LayoutParams bubbleParams;
    private ScrollView scrollView;
    private ScrollAnimation scrollAnimation;
    private ViewGroup leftBubble;
    /**
     * Speaker of the sentence shown most recently. onAnimationEnd reads it to decide whether a
     * finished scroll should advance the conversation.
     */
    Bot currentSpeaker;

    /**
     * Taken from the arguments. When true, bubbles for other speakers appear after delayMillis
     * instead of at once.
     */
    private boolean readSelected;
    /**
     * Index of the next sentence to request. showNextSentence advances it right after fetching the
     * prompt, so once a sentence is on screen the index is one past it.
     */
    private int sentenceIndex = 0;
    private final long delayMillis = 2000;
    /**
     * Bound to the looper of the thread that creates the fragment. Every delayed bubble post goes
     * through it, so onDestroyView can cancel them together.
     */
    private Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.fragment_conversation, container, false);
        conversationLayout = (LinearLayout) myFragmentView.findViewById(R.id.conversation_layout);
        scrollView = (ScrollView) myFragmentView.findViewById(R.id.scroller);

        ((ConversationHost) getActivity()).registerScrollView(scrollView);

        bubbleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // scrollToBottom adds this same margin to a bubble's height, so the scroll distance
        // matches the space the bubble takes up.
        bubbleParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.spacing_16dp);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a bundle, readSelected stays false.
            readSelected = bundle.getBoolean("ReadSelected");
        }
        return myFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Kept for all later host calls. An activity that does not implement ConversationHost
            // fails at attach with a ClassCastException that names the context.
            host = (ConversationHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    /**
     * Passes the mode through the arguments so it is still there when the fragment is recreated.
     * The Boolean is unboxed for putBoolean, so null cannot be passed.
     */
    public static ConversationFragment newInstance(Boolean readSelected) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReadSelected", readSelected);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            restart();
        }
    }

    /**
     * Goes back to the first sentence and shows it. Bubbles already in the layout are not removed
     * here.
     */
    public void restart() {
        sentenceIndex = 0;
        showNextSentence();
    }

    /* WORKING WITH VIEWS */

    /**
     * Shows the next sentence in the conversation.
     */

    public void showNextSentence() {
        // A null sentence marks the end, so the host's getSentence must return null past the last
        // index rather than throw.
        Sentence sentence = host.getSentence(sentenceIndex);
        AnalyticsLogger.debug("FragmentConversation", "sentence: " + sentence);
        if (sentence == null) {
            host.onConversationFinished();
            return;
        }

        // With state type 2 the layout is cleared first, so only the current bubble is on screen;
        // isSameSpeakerAsPrevious also returns false for that type.
        if (host.getState().type == 2) {
            conversationLayout.removeAllViews();
        }

        currentSpeaker = host.getSpeaker(sentence.speakerId);
        // Computed before the index advances, so it compares against sentence sentenceIndex - 1,
        // the one shown just before.
        boolean sameSpeaker = isSameSpeakerAsPrevious(currentSpeaker);

        // Fetches the prompt with the current index and then advances it, so the branches below
        // see sentenceIndex one past this sentence; that is why markSentenceShown gets
        // sentenceIndex - 1.
        final NativeSentence nativeSentence = host.getPrompt(sentenceIndex++);

        if (currentSpeaker.id == 0) {
            // Own speaker
            rightBubble = (ViewGroup) LayoutInflater.from(getActivity())
                    .inflate(R.layout.chat_right, conversationLayout, false);
            targetText = (TextView) rightBubble.findViewById(R.id.tv_target_text);
            // The English text stays hidden, and the bubble stays out of the layout, until
            // showTargetText fills it in and adds it.
            targetText.setVisibility(View.INVISIBLE);
            instructionText = (TextView) rightBubble.findViewById(R.id.tv_instruction_text);
            characterImage = (ImageView) rightBubble.findViewById(R.id.iv_character);
            characterImage.setImageResource(BadgeResources.characterAvatars.get(CharacterData.getCharacterIndex(getContext())));

            instructionText.setText(nativeSentence.text);
            host.markSentenceShown(sentenceIndex - 1);
        } else {
            // npc
            leftBubble = (ViewGroup) LayoutInflater.from(getActivity())
                    .inflate(R.layout.chat_left, conversationLayout, false);
            final View chatLayout = leftBubble.findViewById(R.id.layout_conversation_chat);

            // The chat content stays hidden while the dots play; playDotsThenReveal makes it
            // visible.
            chatLayout.setVisibility(View.INVISIBLE);
            characterImage = (ImageView) leftBubble.findViewById(R.id.iv_character);
            characterImage.setImageResource(BadgeResources.characterAvatars.get(currentSpeaker.id));

            final Sentence finalSentence = sentence;

            if (readSelected) {
                // In read mode the bubble appears after delayMillis (2000 ms). If the view is
                // destroyed first, onDestroyView removes this callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        conversationLayout.addView(leftBubble, bubbleParams);
                        scrollToBottom(leftBubble);
                        dotProgressBar = (ConversationDotProgressBar) leftBubble.findViewById(R.id.ll_conversation_dot_progress);
                        targetText = (TextView) leftBubble.findViewById(R.id.tv_target_text);
                        instructionText = (TextView) leftBubble.findViewById(R.id.tv_instruction_text);
                        targetText.setText(finalSentence.text);
                        instructionText.setText(nativeSentence.text);
                        playDotsThenReveal(chatLayout, finalSentence);
                    }
                }, delayMillis);
            } else {
                conversationLayout.addView(leftBubble, bubbleParams);
                scrollToBottom(leftBubble);
                dotProgressBar = (ConversationDotProgressBar) leftBubble.findViewById(R.id.ll_conversation_dot_progress);
                targetText = (TextView) leftBubble.findViewById(R.id.tv_target_text);
                instructionText = (TextView) leftBubble.findViewById(R.id.tv_instruction_text);
                targetText.setText(finalSentence.text);
                instructionText.setText(nativeSentence.text);
                playDotsThenReveal(chatLayout, finalSentence);
            }
        }
        // When consecutive sentences share a speaker, the avatar is hidden, so only the first
        // bubble of a run shows it. Both branches above set characterImage before this point.
        if (sameSpeaker) {
            characterImage.setVisibility(View.GONE);
        }

    }

    /**
     * When the dots finish, hides them and shows the sentence. 100 ms later it reports progress,
     * speaks the text through ActivityConversation and calls showNextSentence again. The
     * getActivity check skips all three if the fragment was detached in the meantime, and the host
     * must be an ActivityConversation here, not just a ConversationHost.
     */
    private void playDotsThenReveal(final View view, final Sentence sentence) {
        dotProgressBar.startSequence(new ConversationDotProgressBar.OnFinishListener() {
            @Override
            public void onComplete() {
                dotProgressBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // sentenceIndex is already one past the revealed sentence, so after a
                            // restart the event carries the number of sentences shown so far.
                            host.postEvent(new EventGrammarProgress(0, sentenceIndex, 0, true));
                            ((ActivityConversation) getActivity()).speakText(sentence.text);
                            showNextSentence();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Returns false for the first sentence and for state type 2; otherwise it compares speaker
     * ids. For example, at sentenceIndex 3 it looks up the speaker of sentence 2.
     */
    private boolean isSameSpeakerAsPrevious(Bot currentSpeaker) {
        if (sentenceIndex == 0 || host.getState().type == 2) {
            return false;
        }
        Sentence previousSentence = host.getSentence(sentenceIndex - 1);
        Bot previousSpeaker = host.getSpeaker(previousSentence.speakerId);
        AnalyticsLogger.debug("FragmentConversation", "previous bot id " + previousSpeaker.id);
        if (previousSpeaker.id == currentSpeaker.id) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created on the first scroll and reused afterwards. Each scroll lasts 600 ms and reports back
     * to this fragment.
     */
    private void initScrollAnimation() {
        scrollAnimation = new ScrollAnimation(scrollView);
        scrollAnimation.setDuration(600);
        scrollAnimation.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Advances only when the scroll followed a bubble of speaker 0. For other speakers
        // playDotsThenReveal does the advancing, so each sentence moves the conversation on once.
        if ((animation instanceof ScrollAnimation)) {
            if (currentSpeaker.id == 0) {
                host.postEvent(new EventGrammarProgress(0, sentenceIndex, 0, true));
                showNextSentence();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public interface ConversationHost {
        Conversation getState();

        void registerScrollView(ScrollView scrollView);

        void postEvent(EventGrammarProgress event);

        Sentence getSentence(int index);

        NativeSentence getPrompt(int index);

        Bot getSpeaker(int botId);

        void markSentenceShown(int sentenceIndex);

        void onConversationFinished();
    }

    /**
     * The height is read inside a post to the bubble, so it is measured after layout. For example,
     * a 120 px bubble with a 48 px margin scrolls by 168 px.
     */
    private void scrollToBottom(final ViewGroup bubble) {
        if (scrollAnimation == null) {
            initScrollAnimation();
        }
        bubble.post(new Runnable() {
            @Override
            public void run() {
                scrollAnimation.setScrollDelta(bubble.getHeight() + bubbleParams.bottomMargin);
                scrollView.startAnimation(scrollAnimation);
            }
        });
    }

    /**
     * The host calls this once the user's answer is ready. It shows the answer in the pending
     * right bubble, then adds the bubble and scrolls; when speakOutLoud is true the add waits
     * delayMillis. It depends on rightBubble and targetText having been set for the latest
     * speaker-0 sentence in showNextSentence.
     */
    public void showTargetText(Spannable text, boolean speakOutLoud) {
        targetText.setText(text, TextView.BufferType.SPANNABLE);
        targetText.setVisibility(View.VISIBLE);
        if (!speakOutLoud) {
            conversationLayout.addView(rightBubble, bubbleParams);
            scrollToBottom(rightBubble);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationLayout.addView(rightBubble, bubbleParams);
                    scrollToBottom(rightBubble);
                }
            }, delayMillis);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every pending post made through handler. The 100 ms post in playDotsThenReveal
        // goes through the view instead and relies on its getActivity check.
        handler.removeCallbacksAndMessages(null);
    }
}
