/*
 * A bottom sheet that shows the correct sentence after a wrong answer, built from one string
 * argument. Every dismissal, whether by swiping it away or otherwise, is reported to the hosting
 * activity through CorrectAnswerListener. The grammar revision host uses that report to advance to
 * the next question. The hosting context must implement the listener, or attaching fails.
 */
package com.torrenia.englishdost4.revision.grammarRevision.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdostlib.views.CustomTextView;

public class CorrectAnswerSheet extends BottomSheetDialogFragment {

    CustomTextView answerView;
    CorrectAnswerListener listener;
    String correctAnswer;

    /**
     * The answer is stored in the arguments Bundle rather than a field, so it is still available
     * if the framework re-creates the fragment.
     */
    public static CorrectAnswerSheet newInstance(String correctAnswer) {

        Bundle args = new Bundle();
        args.putString("correctAnswer", correctAnswer);
        CorrectAnswerSheet answerSheet = new CorrectAnswerSheet();
        answerSheet.setArguments(args);
        return answerSheet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement CorrectAnswerListener fails here at attach time
            // with a ClassCastException.
            listener = (CorrectAnswerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.grammar_revision_bottomsheet_correct_answer, null);
        // Falls back to a single space when no string is stored under the key.
        correctAnswer = getArguments().getString("correctAnswer", " ");
        dialog.setContentView(contentView);

        // After setContentView, the content view's parent is the sheet container whose
        // CoordinatorLayout params carry the BottomSheetBehavior. This lookup therefore has to
        // come after setContentView.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(behaviorCallback);
        }
        answerView = (CustomTextView) contentView.findViewById(R.id.grammar_rev_correct_ans);
        answerView.setText(correctAnswer);
    }

    /**
     * A drag down to STATE_HIDDEN is turned into a real dismiss, so onDismiss runs and the
     * listener is told.
     */
    private BottomSheetBehavior.BottomSheetCallback behaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                CorrectAnswerSheet.this.dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
        listener.onSheetDismissed();
    }

    public interface CorrectAnswerListener {

        void onSheetDismissed();
    }
}
