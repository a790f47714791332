/*
 * Runs an interactive yes/no question in the grammar walkthrough, using a CustomViewFragment
 * helper to spotlight buttons. Tapping yes plays a one-second emoji fade and then switches the
 * question text and spotlight to the no button. Tapping no tells the host and swaps the answer
 * buttons for a begin button, which hands control to the host. The host activity is cast in
 * onAttach, and the activity toolbar is set up once the activity exists.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.fragment.CustomViewFragment;
import com.torrenia.englishdost4.common.utils.animation.FragmentAnimatorListener;

public class GrammarNuxFragment extends BaseFragment implements View.OnClickListener {
  private GrammarNuxHost host;
  private TextView questionText;
  private ImageButton yesButton;
  private ImageButton noButton;
  private Button beginButton;
  private ViewGroup buttonLayout;
  private Toolbar toolbar;
  private ImageView feedbackEmoji;
  private CustomViewFragment nuxHelper;

  /**
   * showQuestion and the feedback methods call the helper without a null check, so this must be
   * called before the fragment resumes.
   */
  public void setHelper(CustomViewFragment helper) {
    this.nuxHelper = helper;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_grammar_nux, container, false);

    questionText = (TextView) view.findViewById(R.id.tv_question);
    yesButton = (ImageButton) view.findViewById(R.id.btn_yes);
    noButton = (ImageButton) view.findViewById(R.id.btn_no);
    beginButton = (Button) view.findViewById(R.id.btn_begin);
    buttonLayout = (ViewGroup) view.findViewById(R.id.layout_btn);
    feedbackEmoji = (ImageView) view.findViewById(R.id.iv_feedback_emoji);
    yesButton.setOnClickListener(this);
    noButton.setOnClickListener(this);
    beginButton.setOnClickListener(this);

    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      host = (GrammarNuxHost) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The toolbar belongs to the activity layout, so it is looked up here, after the activity is
    // created, rather than in onCreateView.
    setupToolbar();

  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so returning to this fragment puts the spotlight back on the yes
    // button.
    showQuestion();
  }

  private void showQuestion() {
    // Spotlights the yes button, removes the highlight from the question text and hides the
    // helper's custom view.
    nuxHelper.highlightView(yesButton, 1, "", 2);
    nuxHelper.unhighlightView(questionText, 2, "", 1);
    nuxHelper.hideCustomView();
  }

  private void setupToolbar() {
    try {
      toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
      toolbar.setNavigationIcon(R.drawable.cross_svg);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clearing the listener first keeps a second tap from triggering another back press.
          toolbar.setNavigationOnClickListener(null);
          getActivity().onBackPressed();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_yes:
        // Resets the helper overlay and makes its background transparent before the emoji feedback
        // runs; showWrongFeedback resets it again later for the no-button spotlight.
        nuxHelper.resetCustomView();
        nuxHelper.setBackgroundColorRes(android.R.color.transparent);
        nuxHelper.hideCustomView();
        showYesFeedback();
        break;

      case R.id.btn_no:
        showNoFeedback();
        break;

      case R.id.btn_begin:
        // This is the last case, so the missing break has no effect.
        host.onBeginClicked();
    }

  }

  public void showYesFeedback() {
    feedbackEmoji.setImageResource(R.drawable.smilie_green);
    feedbackEmoji.setVisibility(View.VISIBLE);
    // Fades the emoji to full alpha over one second. When the FragmentAnimatorListener tied to
    // this fragment fires, the emoji is hidden again and the wrong-answer prompt follows.
    feedbackEmoji.animate().alpha(1).setDuration(DateUtils.SECOND_IN_MILLIS).setListener(new FragmentAnimatorListener(this) {
      @Override
      public void onAnimationFinished(Animator animation) {
        feedbackEmoji.setVisibility(View.INVISIBLE);
        showWrongFeedback();
      }
    });
  }

  public void showWrongFeedback() {
    // Replaces the question with the wrong-answer text and moves the spotlight to the no button,
    // the answer that leads on.
    questionText.setText(R.string.grammar_nux_wrong_txt);

    nuxHelper.resetCustomView();
    nuxHelper.highlightView(noButton, 1, "", 2);
    nuxHelper.unhighlightView(questionText, 2, "", 1);
    nuxHelper.hideCustomView();
  }

  public void showNoFeedback() {
    // The host is notified before the views change. The emoji appears without the fade used for
    // yes, and the yes/no row is set to GONE so the begin button takes its place.
    host.onNoAnswer();
    feedbackEmoji.setImageResource(R.drawable.smilie_green);
    feedbackEmoji.setVisibility(View.VISIBLE);
    buttonLayout.setVisibility(View.GONE);
    beginButton.setVisibility(View.VISIBLE);
  }

  public interface GrammarNuxHost {
    void onNoAnswer();

    void onBeginClicked();
  }
}
