/*
 * Shows an intro message passed in through arguments, with a Continue button that calls
 * onIntroContinue on the host activity. The host activity must implement IntroHost, or the cast in
 * onClick throws ClassCastException.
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
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevel;

public class GrammarIntroFragment extends BaseFragment implements View.OnClickListener {

    private Button continueButton;

    public GrammarIntroFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the message in the arguments Bundle under "message" so it is restored when the fragment
     * is recreated.
     */
    public static GrammarIntroFragment newInstance(String message){

        GrammarIntroFragment grammarIntroFragment = new GrammarIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        grammarIntroFragment.setArguments(bundle);
        return  grammarIntroFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grammar_intro, container, false);
        continueButton = (Button) rootView.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        Bundle args = getArguments();
        // Without arguments or without the key, tv_message keeps whatever text the layout gives
        // it.
        if (args != null && args.containsKey("message")) {

            String introContent = args.getString("message");
            TextView introContentTextView = (TextView) rootView.findViewById(R.id.tv_message);
            introContentTextView.setText(introContent);

        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                ((IntroHost) getActivity()).onIntroContinue();
                break;
        }
    }

    /**
     * Host contract. Its introContent field is implicitly static and final, so it is one
     * GrammarLevel shared by all implementers.
     */
    public interface IntroHost {
        void onIntroContinue();
        GrammarLevel introContent= new GrammarLevel();

    }
}
