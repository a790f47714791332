/*
 * Shows a concept title and a list of rows, each pairing a native-language concept with its
 * counterpart. The title comes from fragment arguments set by newInstance. The rows are read in
 * onActivityCreated from the two lists declared on ConceptHost, and the same index is used in both
 * lists. Continue calls back into the host activity, which must implement ConceptHost.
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
import com.torrenia.englishdost4.skills.grammar.db.GrammarConcept;
import com.torrenia.englishdost4.skills.grammar.db.GrammarNativeConcept;

import java.util.ArrayList;
import java.util.List;

public class GrammarConceptFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout conceptLayout;

    public GrammarConceptFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor so the title travels in the arguments Bundle under
     * "TITLE" and survives fragment recreation.
     */
    public static Fragment newInstance(String currentConcept){
        GrammarConceptFragment grammarConceptFragment = new GrammarConceptFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", currentConcept);
        grammarConceptFragment.setArguments(bundle);
        return  grammarConceptFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grammar_concept, container, false);
        conceptLayout = (LinearLayout) rootView.findViewById(R.id.layout_concept);
        ((Button) rootView.findViewById(R.id.continueButton)).setOnClickListener(this);
        TextView conceptTitle = (TextView) rootView.findViewById(R.id.tv_concept);
        Bundle args = getArguments();
        // The empty default keeps a missing title from setting null text. getArguments() must not
        // be null, so the fragment must be created through newInstance.
        String title= args.getString("TITLE","");
        conceptTitle.setText(title);

        return rootView;
    }

    /**
     * Rows are built here rather than in onCreateView because they are read through the host
     * activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateRows();
    }

    /**
     * Loops over the size of terms and reads lTerms at the same index, so lTerms must be at least
     * as long as terms, or get(i) throws IndexOutOfBoundsException. Two lists of 3 give 3 rows of
     * the form "native   =   concept".
     */
    private void populateRows() {
        // These are the interface's static final lists, shared by every host, so the host fills
        // them in place rather than handing over its own.
        List<GrammarConcept> terms = ((ConceptHost) getActivity()).concepts;
        List<GrammarNativeConcept> lTerms = ((ConceptHost) getActivity()).nativeConcepts;

        if (terms != null && lTerms != null) {
            for (int i = 0; i < terms.size(); i++) {
                addRow(lTerms.get(i).concept + "   =   " + terms.get(i).concept);
            }
        }
    }

    /**
     * Each row is a wrap-content TextView at 17sp with a 16dp top margin, added below the previous
     * rows.
     */
    private void addRow(String text) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,(int)getResources().getDimension(R.dimen.spacing_16dp),0,0);

        TextView conceptTermText = new TextView(getActivity());
        conceptTermText.setText(text);
        conceptTermText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        conceptLayout.addView(conceptTermText, lp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continueButton:
                ((ConceptHost) getActivity()).onConceptContinue();
                break;
        }
    }

    /**
     * Fields here are implicitly public static final, so concepts and nativeConcepts are single
     * shared lists.
     */
    public interface ConceptHost {
        void onConceptContinue();
        List<GrammarConcept> concepts=new ArrayList<GrammarConcept>();
        List<GrammarNativeConcept> nativeConcepts=new ArrayList<GrammarNativeConcept>();
    }
}
