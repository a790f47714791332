/*
 * Card for answering an existing pointer: it shows the question, a sample answer and the user's
 * saved answer, all read from the host activity through OldPointerListener by the pointer id in
 * the arguments. The arguments are read on each access rather than cached, so instances should
 * come from newInstance. The same tap handling as the new-pointer card switches between editing,
 * with save shown, and reading, with next and add-pointer shown. Saving hands the text to the
 * host, and updateButtons restores the reading state. Next either moves the parent
 * PointerGuideFragment on or, on the last card, submits its selected positions.
 */
package com.torrenia.englishdost4.skills.pointOfView.speak;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppUtils;

public class OldPointerFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
  TextView titleView;
  TextView sampleAnswer;
  EditText answerInput;
  TextView nextButton;
  TextView addPointerButton;
  TextView answerCount;
  TextView saveButton;
  View rootView;

  public static OldPointerFragment newInstance(int kptId, boolean isLastPointer) {
    Bundle args = new Bundle();
    args.putInt("pointer_sub_id", kptId);
    args.putBoolean("last_pointer", isLastPointer);
    OldPointerFragment fragment = new OldPointerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_old_pointer, container, false);
    bindViews(rootView);
    nextButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    answerInput.setOnClickListener(this);

    updateButtons();
    setupRootClickListener();
    return rootView;
  }

  /**
   * Tapping the background closes the keyboard, restores the centred optional hint when the field
   * is empty and brings back Next; unsaved edits remain in the field.
   */
  private void setupRootClickListener() {
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppUtils.hideKeyboard(rootView, getActivity());
        if (answerInput.length() == 0) {
          answerInput.setHint(getString(R.string.label_yourPointOfView_optional));
          answerInput.setCursorVisible(false);
          answerInput.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        saveButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        if (isLastPointer()) {
          showAddPointerButton();
        }
      }
    });
  }

  private OldPointerListener getPointerHost() {
    return (OldPointerListener) getActivity();
  }

  /**
   * Shown only while the host's isLastPointer returns false. The listener is set here because
   * updateButtons clears it on non-last cards.
   */
  private void showAddPointerButton() {
    if (!getPointerHost().isLastPointer()) {
      addPointerButton.setVisibility(View.VISIBLE);
      addPointerButton.setOnClickListener(this);
    }
  }

  /**
   * Must run after the view is created, since it writes into the bound views. The watcher is
   * attached only after the saved answer is set, so the counter reacts to edits and not to the
   * prefill. A saved answer is left-aligned; an empty field keeps the layout's gravity.
   */
  private void bindAnswer() {
    titleView.setText(getPointerHost().getPointerQuestion(getPointerSubId()));

    sampleAnswer.setText(getPointerHost().getSampleAnswer(getPointerSubId()));
    answerInput.setText(getPointerHost().getUserAnswer(getPointerSubId()));
    if (answerInput.length() != 0) {
      answerInput.setGravity(Gravity.TOP | Gravity.LEFT);
    }
    answerInput.addTextChangedListener(this);
  }

  private int getPointerSubId() {
    // Falls back to 1 when the key is missing, matching the one-based positions the guide passes
    // in.
    return getArguments().getInt("pointer_sub_id", 1);
  }

  private boolean isLastPointer() {
    // A missing flag means not last, so Next moves on rather than submitting.
    return getArguments().getBoolean("last_pointer", false);
  }

  private void bindViews(View root) {
    titleView = (TextView) root.findViewById(R.id.tv_pointer_title);
    sampleAnswer = (TextView) root.findViewById(R.id.tv_pointer_sample_answer);
    answerInput = (EditText) root.findViewById(R.id.et_pointer_add_answer);
    answerCount = (TextView) root.findViewById(R.id.tv_answer_count);
    nextButton = (TextView) root.findViewById(R.id.tv_pointer_next_button);
    addPointerButton = (TextView) root.findViewById(R.id.tv_pointer_add_pointer_button);
    saveButton = (TextView) root.findViewById(R.id.tv_old_pointer_save_button);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (canContinue()) {
      bindAnswer();
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Unlike the new-pointer card, only the counter changes here; the save button appears from
    // tapping the field. Example: 7 characters shows "7/30".
    if (s.length() == 0) {
      answerCount.setVisibility(View.INVISIBLE);
    } else {
      answerCount.setVisibility(View.VISIBLE);
      answerCount.setText(String.format("%s/30", s.length()));
    }
  }

  @Override public void afterTextChanged(Editable s) {

  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_pointer_add_pointer_button:
        ((PointerGuideFragment) getParentFragment()).addPointer();
        break;
      case R.id.tv_pointer_next_button:
        // The last card submits the parent guide's selected positions through the host; any other
        // card moves the list on.
        if (isLastPointer()) {
          getPointerHost().submitAnswers(getPointerAnswers());
        } else {
          ((PointerGuideFragment) getParentFragment()).swipeToNext();
        }
        break;
      // Enters edit mode: save shows, navigation hides, and the cursor and left alignment return.
      case R.id.et_pointer_add_answer:
        saveButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        addPointerButton.setVisibility(View.GONE);
        answerInput.setHint("");
        answerInput.setCursorVisible(true);
        answerInput.setGravity(Gravity.TOP | Gravity.LEFT);
        break;
      case R.id.tv_old_pointer_save_button:
        AppUtils.hideKeyboard(answerInput, getActivity());
        answerInput.setCursorVisible(false);
        // Saves under the same id that bindAnswer read from, then hides the save button itself.
        getPointerHost().saveAnswer(answerInput.getText()
            .toString(),
          getPointerSubId());
        v.setVisibility(View.GONE);
        updateButtons();
        break;
    }
  }

  private Integer[] getPointerAnswers() {
    return ((PointerGuideFragment) getParentFragment()).getAnswers();
  }

  /**
   * Sets up the reading state. The last card gets the record label and possibly the add button;
   * any other card gets the next label, and its add button is hidden with its listener removed.
   */
  private void updateButtons() {
    nextButton.setVisibility(View.VISIBLE);
    if (isLastPointer()) {
      showAddPointerButton();
      saveButton.setVisibility(View.GONE);
      nextButton.setText(R.string.buttonInstruction_yourPointOfView_record);
    } else {
      addPointerButton.setVisibility(View.GONE);
      saveButton.setVisibility(View.GONE);
      nextButton.setText(R.string.button_text_next);
      addPointerButton.setOnClickListener(null);
    }
  }

  /**
   * Implemented by the host activity. Each int parameter is the pointer id from the arguments, and
   * submitAnswers receives the guide's selected positions.
   */
  public interface OldPointerListener {
    void submitAnswers(Integer[] pointers);

    String getPointerQuestion(int position);

    String getSampleAnswer(int currentTabIndex);

    String getUserAnswer(int currentTabIndex);

    void saveAnswer(String answer, int currentTabIndex);

    boolean isLastPointer();
  }
}
