/*
 * Shows the end-of-exercise summary for a grammar session whose pass or fail outcome is decided by
 * the caller and passed in. newInstance packs the counts, points and failed flag into the
 * arguments bundle. onCreateView reads them back and keeps points and failed in fields for the
 * click handlers. The continue button reports the outcome to the activity as a GrammarEventState,
 * and the second button forwards points and outcome to its share handler.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.ExerciseOverFragment;
import com.torrenia.englishdost4.skills.grammar.event.GrammarEventState;
import com.torrenia.englishdostlib.views.CustomTextView;

public class GrammarResultFragment extends ExerciseOverFragment implements View.OnClickListener {

  private int points;
  private boolean failed;

  /**
   * These keys must match the ones read in onCreateView; a missing key reads back as 0 or false.
   */
  public static GrammarResultFragment newInstance(int correctCount, int totalQuestion, int points, boolean failed) {
    Bundle args = new Bundle();
    args.putInt("total_correct", correctCount);
    args.putInt("total_question", totalQuestion);
    args.putInt("totalPoints", points);
    args.putBoolean("failed", failed);
    GrammarResultFragment fragment = new GrammarResultFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Arguments are read each time the view is created, which is when the points and failed fields
    // get set.
    int correctCount = getArguments().getInt("total_correct");
    int totalQuestion = getArguments().getInt("total_question");
    points = getArguments().getInt("totalPoints");
    failed = getArguments().getBoolean("failed");

    View view = inflater.inflate(R.layout.fragment_grammar_result, container, false);
    CustomTextView passFail = (CustomTextView) view.findViewById(R.id.tv_pass_fail);
    CustomTextView totalCorrect = (CustomTextView) view.findViewById(R.id.tv_total_correct);
    CustomTextView scoreText = (CustomTextView) view.findViewById(R.id.tv_points);
    Button continueButton = (Button) view.findViewById(R.id.btn_continue);
    continueButton.setOnClickListener(this);
    Button shareButton = (Button) view.findViewById(R.id.btn_share);
    shareButton.setOnClickListener(this);
    // On failure, both the headline and the continue button read retry, and the share button is
    // relabeled home, though it still calls onShareResult. On success, the share button keeps its
    // layout text.
    if (failed) {
      passFail.setText(getString(R.string.button_text_retry));
      continueButton.setText(R.string.button_text_retry);
      shareButton.setText(getString(R.string.button_text_home));
    } else {
      passFail.setText(getString(R.string.feedback_grammar_congrats));
      continueButton.setText(R.string.button_text_continue);
    }

    view.findViewById(R.id.btn_share).setOnClickListener(this);
    // The correct count and the total fill the two slots of result_total_correct, for example 7
    // and 10.
    totalCorrect.setText(String.format(getString(R.string.result_total_correct), correctCount, totalQuestion));
    scoreText.setText(String.format(getString(R.string.result_points), points));
    return view;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_continue:
        ((GrammarResultHost) getActivity()).onCardsEnded(new GrammarEventState(failed));
        break;
      case R.id.btn_share:
        ((GrammarResultHost) getActivity()).onShareResult(points, failed);
        break;
    }
  }

  public interface GrammarResultHost {
    void onCardsEnded(GrammarEventState e);

    void onShareResult(int points, boolean failed);
  }
}
