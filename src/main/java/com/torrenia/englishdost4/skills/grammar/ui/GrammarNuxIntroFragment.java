/*
 * Shows the opening screen of the grammar walkthrough, whose only control is a continue button
 * that calls back into the hosting activity. The activity is cast to GrammarNuxIntroHost in
 * onAttach, so any activity hosting this fragment must implement that interface or attachment
 * fails with a ClassCastException.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class GrammarNuxIntroFragment extends BaseFragment implements View.OnClickListener {
  private GrammarNuxIntroHost host;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_grammar_nux_intro, container, false);
    view.findViewById(R.id.btn_continue).setOnClickListener(this);
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      host = (GrammarNuxIntroHost) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() +
              " must implement DataCommunicator interface");
    }
  }

  @Override
  public void onClick(View v) {
    // Only the continue button uses this fragment as its listener, but the id is still checked
    // before the host is notified.
    if (v.getId() == R.id.btn_continue) {
      host.onIntroFinished();
    }
  }

  public interface GrammarNuxIntroHost {
    void onIntroFinished();
  }
}
