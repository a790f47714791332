/*
 * Shows the closing screen of a remedial grammar session: the name of the practiced concept in a
 * formatted sentence, plus a continue button. It stores no host. Instead it casts getActivity() to
 * GrammarRemedialExitHost each time it needs the activity, so the activity must implement that
 * interface.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class GrammarRemedialExitFragment extends BaseFragment implements View.OnClickListener {
  TextView conceptText;
  Button continueButton;
  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_grammar_remedial_exit, container, false);
    conceptText = (TextView) rootView.findViewById(R.id.tv_concept);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Views are wired here, after the activity exists, because setupViews reads the concept name
    // from the activity.
    setupViews();
  }

  private void setupViews() {
    continueButton = (Button) rootView.findViewById(R.id.btn_continue);
    continueButton.setOnClickListener(this);
    // The remedial_concept resource is used as a format string with the concept name as its single
    // argument.
    conceptText.setText(String.format(getString(R.string.remedial_concept), ((GrammarRemedialExitHost) getActivity()).getConceptName()));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_continue:
        ((GrammarRemedialExitHost) getActivity()).onExitContinue();
        break;
    }
  }

  public interface GrammarRemedialExitHost {
    void onExitContinue();

    String getConceptName();
  }
}
