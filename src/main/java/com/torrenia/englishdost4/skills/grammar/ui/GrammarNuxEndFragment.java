/*
 * Shows the closing screen of the grammar walkthrough: a title supplied by the hosting activity
 * and a continue button that hands control back to that activity. The host is captured in
 * onAttach, which runs before onCreateView, so the title lookup in onCreateView can rely on it.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class GrammarNuxEndFragment extends BaseFragment implements View.OnClickListener {
  private GrammarNuxEndHost host;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_grammar_nux_end, container, false);
    TextView title = (TextView) view.findViewById(R.id.title);
    // Appending an empty string turns a null title into the text "null" instead of passing null to
    // setText.
    title.setText(host.getTitleText()+"");
    view.findViewById(R.id.btn_continue).setOnClickListener(this);
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The attaching context must implement GrammarNuxEndHost; otherwise the cast fails and is
      // rethrown with the context's description.
      host = (GrammarNuxEndHost) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() +
              " must implement DataCommunicator interface");
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_continue) {
      host.onNuxEndContinue();
    }
  }

  public interface GrammarNuxEndHost {
    void onNuxEndContinue();

    String getTitleText();
  }

}
