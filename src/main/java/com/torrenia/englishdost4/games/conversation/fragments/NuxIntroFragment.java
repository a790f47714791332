/*
 * Runs the intro screen where the user picks one of two characters, Ram or Deepika. The pick
 * slides to the center while the other fades, the title is rewritten with the chosen name, and the
 * continue tap plays a full-screen reveal before the host is told the intro is finished. When the
 * "GENDER_CHOSEN" preference is already true, the character saved in CharacterData is animated
 * with zero duration after the first layout, so the screen opens in its chosen state. Picks go to
 * the host through NuxIntroListener.onCharacterChosen. The host must implement that interface.
 */
package com.torrenia.englishdost4.games.conversation.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.CharacterData;

public class NuxIntroFragment extends BaseFragment implements  View.OnClickListener{


    Button continueButton;
    LinearLayout holder;
    TextView ramView;
    TextView deepikaView;
    TextView avatarTitle, titleText, subtitleText;
    private NuxIntroListener listener;
    /**
     * Kept so the animations can read the measured width and height of the whole screen.
     */
    View rootView;
    /**
     * Scaled up on continue until it covers the screen.
     */
    View revealView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversation_nux_intro, container, false);
        continueButton = (Button) rootView.findViewById(R.id.btn_continue);
        ramView = (TextView) rootView.findViewById(R.id.iv_conversation_nux_intro_character_ram);
        deepikaView = (TextView) rootView.findViewById(R.id.iv_conversation_nux_intro_character_deepika);
        avatarTitle = (TextView) rootView.findViewById(R.id.tv_conversation_nux_intro_avatar_title);

        titleText = (TextView) rootView.findViewById(R.id.tv_conversation_nux_intro_title);

        subtitleText = (TextView) rootView.findViewById(R.id.tv_conversation_nux_intro_subtitle);
        holder = (LinearLayout) rootView.findViewById(R.id.ll_conversation_nux_intro_holder);
        revealView = rootView.findViewById(R.id.v_nux_intro_reveal_view);

        setupCharacters();

        continueButton.setOnClickListener(this);

        // Without a saved choice, nothing is animated until the user taps a character.
        if (isGenderChosen()) {
            scheduleIntro();
        }

        return rootView;
    }

    /**
     * Waits for a global layout because animateCharacterSelected needs measured x positions and
     * widths. The listener is removed after its first run so that later layout passes don't replay
     * the animation.
     */
    private void scheduleIntro() {
        // schedule intro animation
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = getCharacterView(CharacterData.getCharacterName(getContext()));
                // A duration of 0 jumps the character and titles straight to their end state.
                animateSelection(view, 0);
                updateTitle(view);
                AppUtils.removeLayoutListener(rootView, this);
            }

        });
    }

    private boolean isGenderChosen() {
        // Defaults to false when the preference was never written.
        return AppPreferences.getPreferences(getContext()).getBoolean("GENDER_CHOSEN", false);
    }

    private void setupCharacters() {
        // Each character's image is set as the top compound drawable of its TextView, and both
        // views are clickable.
        ramView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.all_character_ram, 0, 0);
        deepikaView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.all_character_deepika, 0, 0);

        ramView.setOnClickListener(this);
        deepikaView.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (NuxIntroListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }
    @Override
    public void onClick(final View view) {

        // Any other view that reaches here is ramView or deepikaView, the only other views wired
        // to this listener.
        if (view.getId() == R.id.btn_continue) {
            holder.animate().alpha(0).setDuration(400).setInterpolator(new FastOutSlowInInterpolator());
            fadeOutOther();

            // The scale factor lets the reveal view grow past twice the root height. For example,
            // a root height of 1000, a reveal y of 900 and a reveal height of 50 give (2000 - 900)
            // / 50 = 22.
            float scaleBy = (rootView.getHeight() * 2 - revealView.getY()) / revealView.getHeight();
            // The reveal view is made opaque before it scales, so the growth is visible.
            revealView.setAlpha(1);
            revealView.animate().scaleX(scaleBy).scaleY(scaleBy).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The host hears that the intro is finished only after the reveal
                            // animation ends.
                            listener.onIntroFinished();
                        }
                    });

        } else {
            // Both characters are disabled so that a second tap can't start another selection.
            view.setEnabled(false);
            getOtherCharacter(view).setEnabled(false);
            animateSelection(view, 800);
            // The name sent is "Ram" or "Deepika", as decided by getCharacterName.
            listener.onCharacterChosen(getCharacterName(view));
            updateTitle(view);
        }
    }

    private void fadeOutOther() {
        // Moves the view of the character saved in CharacterData down by all_12dp and fades it out
        // over 200 ms.
        getCharacterView(CharacterData.getCharacterName(getContext()))
                .animate()
                .translationY(getResources().getDimensionPixelOffset(R.dimen.all_12dp))
                .alpha(0)
                .setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator());
    }

    private void updateTitle(View view) {
        titleText.setText(getString(R.string.conversation_nux_intro_title, getCharacterName(view)));
    }

    private String getCharacterName(View view) {
        // Any view other than ramView maps to "Deepika".
        return view == ramView ? "Ram" : "Deepika";
    }

    private void animateSelection(View view, int duration) {
        // The same duration drives both the character move and the title animations; 0 makes both
        // immediate.
        animateCharacterSelected(view, duration);
        animateTitles(view, duration);
    }

    private int getSlideOffset() {
        return getResources().getDimensionPixelOffset(R.dimen.all_20dp);
    }

    /**
     * Clears the character's label text, fades the title and subtitle in while sliding them from
     * +offset to -offset, fades the continue button in, and moves the character vertically by
     * goUpBy.
     */
    private void animateTitles(View view, int duration) {
        TextView textView = (TextView) view;
        textView.setText("");
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
        PropertyValuesHolder slideUp = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                getSlideOffset(), -getSlideOffset());

        ObjectAnimator titleAnim = ObjectAnimator.ofPropertyValuesHolder(titleText, fadeIn, slideUp);
        // The title and subtitle animators each carry a 200 ms start delay of their own inside the
        // set.
        titleAnim.setStartDelay(200);

        ObjectAnimator subtitleAnim = ObjectAnimator.ofPropertyValuesHolder(subtitleText, fadeIn, slideUp);
        subtitleAnim.setStartDelay(200);

        ObjectAnimator continueAnim = ObjectAnimator.ofPropertyValuesHolder(continueButton, fadeIn);

        // A negative result moves the character up. At a density of 1 with the default font scale,
        // this is 160 - 210 - 30 - 24 = -104 px.
        int goUpBy = getResources().getDimensionPixelOffset(R.dimen.spacing_160dp) -
                getResources().getDimensionPixelOffset(R.dimen.spacing_210dp) -
                getResources().getDimensionPixelOffset(R.dimen.all_30dp) -
                getResources().getDimensionPixelOffset(R.dimen.size_24sp)
                ;
        ObjectAnimator goUpAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                goUpBy);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnim, subtitleAnim, continueAnim, goUpAnim);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        // The set's duration replaces the children's durations and is also used as the start
        // delay, so with 800 everything waits 800 ms and then runs for 800 ms.
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(duration);
        animatorSet.start();
    }

    /**
     * Moves the chosen view horizontally to the center, fades the other character out in half the
     * time, and fades avatarTitle out while sliding it up.
     */
    private void animateCharacterSelected(View view, int duration) {
        PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        PropertyValuesHolder slideUpOther = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                -getSlideOffset()
        );

        float centerX = view.getX();
        // This is the translation that centers the view. For example, a root width of 1080, a view
        // x of 100 and a view width of 300 give 540 - 100 - 150 = 290. Both halves use integer
        // division.
        float margin = (rootView.getWidth() / 2 - centerX - view.getWidth() / 2);
        ObjectAnimator moveToCenter = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, margin);
        moveToCenter.setDuration(duration);

        ObjectAnimator fadeOutOther = ObjectAnimator.ofPropertyValuesHolder(getOtherCharacter
                (view), fadeOut);
        // Half the duration: 800 becomes 400, and 0 stays 0.
        fadeOutOther.setDuration(duration / 2);

        ObjectAnimator slideAnim = ObjectAnimator.ofPropertyValuesHolder(avatarTitle, fadeOut,
                slideUpOther);
        slideAnim.setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(moveToCenter, fadeOutOther, slideAnim);
        animatorSet.start();
    }

    private View getOtherCharacter(View view) {
        return view == ramView ? deepikaView : ramView;
    }

    private View getCharacterView(String characterName) {
        // Any name other than exactly "Ram" gives deepikaView, and a null name throws
        // NullPointerException from equals.
        return characterName.equals("Ram") ? ramView : deepikaView;
    }


    public interface NuxIntroListener {
        void onCharacterChosen(String character);

        void onIntroFinished();
    }
}
