/*
 * Shows the final score passed in through the fragment arguments. The continue button starts
 * ActivityVocabRevision again, and the back button opens ActivityDashboard.
 */
package com.torrenia.englishdost4.revision.vocabularyRevision.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.revision.vocabularyRevision.ActivityVocabRevision;

public class ResultFragment extends BaseFragment implements View.OnClickListener {

    View rootView;

    /**
     * Stores both the score and the word count under fixed keys. onCreateView reads only "score".
     */
    public static Fragment newInstance(int score, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("score", score);
        bundle.putInt("noOfWordsInLevel", count);
        Fragment f = new ResultFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_vocab_revision_result, container, false);

        TextView scoreText = (TextView) rootView.findViewById(R.id.tv_points);
        // If the argument is missing, the score shown is 0.
        int finalPoint = getArguments().getInt("score", 0);
        // A trailing space is added after the number.
        scoreText.setText(String.valueOf(finalPoint) + " ");

        Button continueBtn = (Button) rootView.findViewById(R.id.btn_continue);
        continueBtn.setOnClickListener(this);
        Button backBtn = (Button) rootView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // Starts a new ActivityVocabRevision. The current activity is not finished here.
                Intent i = new Intent(getActivity(), ActivityVocabRevision.class);
                startActivity(i);
                break;
            case R.id.btn_back:
                // Goes to the dashboard through a plain intent with no flags.
                Intent i2 = new Intent(getActivity(), ActivityDashboard.class);
                startActivity(i2);
                break;
        }
    }
}
