/*
 * The final screen of a round. It shows the points earned and the concept practised, with
 * continue, retry and share buttons that each call one ResultHost method. Score and concept arrive
 * as arguments from newInstance, so they survive re-creation. The host is taken from the context
 * at attach.
 */
package com.torrenia.englishdost4.revision.grammarRevision.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdostlib.views.CustomTextView;

public class ResultFragment extends BaseFragment implements View.OnClickListener {

    private CustomTextView pointsText, conceptText;
    private ResultHost host;

    public ResultFragment() {}

    /**
     * Packs score and concept into the arguments Bundle. The caller places the returned fragment
     * in its container.
     */
    public static Fragment newInstance(int score, String concept) {

        Bundle args = new Bundle();
        args.putInt("score", score);
        args.putString("concept", concept);
        Fragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_grammar_revision_result, container, false);

        pointsText = (CustomTextView) view.findViewById(R.id.grammar_rev_points_txt);
        // getInt gives 0 if the argument is missing.
        int score = getArguments().getInt("score");
        // The score is the single format argument of the points string resource.
        pointsText.setText(String.format(getString(R.string.grammar_rev_result_points), score));

        // Uses an empty string when no concept was passed, so the format call always gets a
        // non-null argument.
        String concept = getArguments().getString("concept", "");
        conceptText = (CustomTextView) view.findViewById(R.id.grammar_rev_concept);

        conceptText.setText(String.format(getString(R.string.grammar_rev_result_concept), concept));

        view.findViewById(R.id.grammar_rev_continue_btn).setOnClickListener(this);
        view.findViewById(R.id.grammar_rev_point_page_retry_btn).setOnClickListener(this);
        view.findViewById(R.id.grammar_rev_share_progress).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // On the grammar revision host, continue raises the level counters, retry replays the same
        // questions and share opens the share sheet with the last score.
        switch (v.getId()) {
            case R.id.grammar_rev_continue_btn:
                host.onResultContinue();
                break;

            case R.id.grammar_rev_point_page_retry_btn:
                host.onRetryClicked();
                break;

            case R.id.grammar_rev_share_progress:
                host.onShareClicked();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement ResultHost fails here with a ClassCastException.
            host = (ResultHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    /**
     * Implemented by the activity hosting the result screen. Each method matches one button.
     */
    public interface ResultHost {

        void onResultContinue();
        void onRetryClicked();
        void onShareClicked();
    }
}
