/*
 * Tutorial question: the user taps the one wired choice button, the fragment tells the host it was
 * answered, fades in a smiley over 1600 ms and reports completion when that animation ends. The
 * host must supply a CustomViewFragment through setHelper before the fragment resumes, because
 * onResume drives it without a null check to point out the choice button and the hint.
 */
package com.torrenia.englishdost4.skills.vocabulary.screens;

import android.animation.Animator;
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
import com.torrenia.englishdost4.common.fragment.CustomViewFragment;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;

public class NuxFragment extends BaseFragment implements View.OnClickListener {

    Button choiceButton;
    ImageView smileyImage;
    TextView hintText;
    private NuxListener listener;
    private CustomViewFragment helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocab_nux, container, false);

        // Only btn2 gets a click listener, so it is the single answer this screen reacts to.
        choiceButton = (Button) view.findViewById(R.id.btn2);
        choiceButton.setOnClickListener(this);

        smileyImage = (ImageView) view.findViewById(R.id.iv_smilie);
        hintText = (TextView) view.findViewById(R.id.tv_hint);

        // Substitutes the chair string resource for the literal "%s"; replace is used rather than
        // String.format, so no other format specifiers in the text are interpreted.
        String hint = "Chair is %s".replace("%s", getResources().getString(R.string.button_text_chair));
        hintText.setText(hint);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn2:
                choiceButton.setSelected(true);
                // The host hears of the answer at once, while onNuxFinished waits for the smiley
                // animation below.
                listener.onNuxAnswered();
                animateSmiley();
                break;
        }
    }

    private void animateSmiley() {
        smileyImage.setVisibility(View.VISIBLE);

        smileyImage
                .animate()
                .alpha(1.0f)
                .setDuration(1600L)
                .setListener(new FragmentAnimatorListener(this) {
                    @Override
                    public void onAnimationFinished(Animator animation) {
                        // Runs once the 1600 ms alpha animation completes, giving the user time to
                        // see the smiley before the host moves on.
                        listener.onNuxFinished();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // helper is dereferenced directly, so setHelper must have been called before the first
        // resume or this throws a NullPointerException.
        helper.resetCustomView();
        helper.highlightView(choiceButton, 2, "", 1);
        helper.unhighlightView(hintText, 3, "", 2);
        helper.hideCustomView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (NuxListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator Interface");
        }
    }

    public void setHelper(CustomViewFragment helper) {
        this.helper = helper;
    }

    public interface NuxListener {
        void onNuxAnswered();

        void onNuxFinished();
    }
}
