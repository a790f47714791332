/*
 * Shows the end-of-exercise summary and decides pass or fail itself from the correct count,
 * question total and pass percentage given to newInstance. The outcome sets the headline and the
 * continue label, which offers a remedial step when the threshold is missed. It is also stored in
 * passed for the continue handler, which wraps it in a GrammarEventState for the activity. The
 * share button sends only the points.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.ExerciseOverFragment;
import com.torrenia.englishdost4.skills.grammar.event.GrammarEventState;

public class GrammarScoreFragment extends ExerciseOverFragment implements View.OnClickListener {

  private int points;
  private boolean passed;

  public static GrammarScoreFragment newInstance(int correctCount, int totalQuestion, int points, int passPercentage) {
    Bundle args = new Bundle();
    args.putInt("total_correct", correctCount);
    args.putInt("total_question", totalQuestion);
    args.putInt("totalPoints", points);
    args.putInt("pass_perc", passPercentage);

    GrammarScoreFragment fragment = new GrammarScoreFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int correctCount = getArguments().getInt("total_correct");
    int totalQuestion = getArguments().getInt("total_question");
    points = getArguments().getInt("totalPoints");
    int passPercentage = getArguments().getInt("pass_perc");

    // Reuses the result layout from GrammarResultFragment, so the same view ids and format strings
    // apply.
    View view = inflater.inflate(R.layout.fragment_grammar_result, container, false);
    TextView passFail = (TextView) view.findViewById(R.id.tv_pass_fail);
    TextView totalCorrect = (TextView) view.findViewById(R.id.tv_total_correct);
    TextView scoreText = (TextView) view.findViewById(R.id.tv_points);
    Button continueButton = (Button) view.findViewById(R.id.btn_continue);
    continueButton.setOnClickListener(this);
    view.findViewById(R.id.btn_share).setOnClickListener(this);
    // Dividing by 100.0 keeps the threshold fractional: with 10 questions at 75 percent it is 7.5,
    // so 7 correct misses and 8 passes. The product is still computed in int before the division.
    double passThreshold = totalQuestion * passPercentage / 100.0;
    // Reaching the threshold exactly counts as a pass, and a pass percentage of 0 makes every
    // count pass.
    if (correctCount >= passThreshold) {
      passFail.setText(getString(R.string.feedback_levelComplete));
      continueButton.setText(R.string.button_text_continue);
      passed = false;
    } else {
      passFail.setText(getString(R.string.instruction_tryAgain));
      continueButton.setText(R.string.button_text_remedial);
      passed = true;
    }

    view.findViewById(R.id.btn_share).setOnClickListener(this);
    totalCorrect.setText(String.format(getString(R.string.result_total_correct), correctCount, totalQuestion));
    scoreText.setText(String.format(getString(R.string.result_points), points));
    return view;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_continue:
        ((GrammarScoreHost) getActivity()).onCardsEnded(new GrammarEventState(passed));
        break;
      case R.id.btn_share:
        ((GrammarScoreHost) getActivity()).onShareScore(points);
        break;
    }
  }

  public interface GrammarScoreHost {
    void onCardsEnded(GrammarEventState e);

    void onShareScore(int points);
  }
}
