/*
 * Shows a concept title and a list of example rows, each pairing a native-language example with
 * its counterpart. The title comes from fragment arguments set by newInstance. The rows are read
 * in onActivityCreated from the two lists on ExampleHost, and the same index is used in both
 * lists. Continue calls onExamplesContinue on the host activity, which must implement ExampleHost.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.grammar.db.GrammarExample;
import com.torrenia.englishdost4.skills.grammar.db.GrammarExampleNative;

import java.util.ArrayList;
import java.util.List;

public class GrammarExampleFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout examplesLayout;

    public GrammarExampleFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the title under "TITLE" in the arguments Bundle so it survives fragment recreation;
     * create the fragment through this method so getArguments() is non-null in onCreateView.
     */
    public static Fragment newInstance(String currentConcept){
        GrammarExampleFragment grammarIntroFragment = new GrammarExampleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE",currentConcept);
        grammarIntroFragment.setArguments(bundle);
        return  grammarIntroFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grammar_example, container, false);
        examplesLayout = (LinearLayout) rootView.findViewById(R.id.layout_example);
        ((Button) rootView.findViewById(R.id.continueButton)).setOnClickListener(this);
        TextView conceptTitle = (TextView) rootView.findViewById(R.id.tv_concept);
        Bundle args = getArguments();
        // The empty default avoids setting null text when the key is absent.
        String title=args.getString("TITLE","");
        conceptTitle.setText(title);
        return rootView;
    }

    /**
     * Rows are added here because they are read from the host activity's interface lists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateExamples();
    }

    /**
     * The host's terms list holds the native side shown on the left, and examples holds the right
     * side. The loop runs to examples.size() and indexes terms with the same i, so terms must be
     * at least as long. Two entries each give two rows "native   =   example".
     */
    private void populateExamples() {
        List<GrammarExample> terms = ((ExampleHost) getActivity()).examples;
        List<GrammarExampleNative> lTerms = ((ExampleHost) getActivity()).terms;

        if (terms != null && lTerms != null) {
            for (int i = 0; i < terms.size(); i++) {
                addRow(lTerms.get(i).example + "   =   " + terms.get(i).example);
            }
        }
    }

    /**
     * Each row is a wrap-content TextView at 17sp with a 16dp top margin.
     */
    private void addRow(String text) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,(int)getResources().getDimension(R.dimen.spacing_16dp),0,0);

        TextView row0Term1 = new TextView(getActivity());
        row0Term1.setText(text);
        row0Term1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        examplesLayout.addView(row0Term1, lp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueButton:
                ((ExampleHost) getActivity()).onExamplesContinue();
                break;
        }
    }

    /**
     * Interface fields are implicitly static and final, so examples and terms are single lists
     * shared by every host.
     */
    public interface ExampleHost {
        void onExamplesContinue();
        List<GrammarExample> examples=new ArrayList<GrammarExample>();
        List<GrammarExampleNative> terms=new ArrayList<GrammarExampleNative>();
    }
}
