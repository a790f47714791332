/*
 * Card for writing one pointer's text inside the pointer guide, used both for a blank new pointer
 * and for editing an existing one. Whether arguments were supplied decides the mode. Without them
 * the card starts as new, and its first save asks the host activity (through NewPointerListener)
 * to create the pointer and returns its id; after that, later saves update that text instead. Taps
 * on the input, the save button and the empty background switch between an editing state, with
 * save shown, and a reading state, with next and add-pointer shown. Navigation and submission go
 * through the parent PointerGuideFragment and the activity's OldPointerListener, so both must be
 * of those types.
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

public class NewPointerFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
  View rootView;
  TextView saveButton;
  TextView addPointerButton;
  TextView nextButton;
  EditText answerInput;
  TextView answerCount;
  TextView titleView;
  /**
   * Stays true only for an instance created without arguments; onCreate clears it when arguments
   * exist, and so does the first save.
   */
  boolean isNewPointer = true;
  /**
   * One-based pointer position from the arguments, or the id returned by the host's addPointer
   * after the first save of a new pointer.
   */
  int pointerSubId;
  /**
   * Defaults to true, so a card created without arguments treats Next as the final step and
   * submits.
   */
  boolean isLastPointer = true;

  /**
   * Stores the pointer position and last flag under the keys that onCreate reads back; the
   * presence of these arguments alone makes the card open in edit mode.
   */
  public static NewPointerFragment newInstance(int kptId, boolean isLastPointer) {
    Bundle args = new Bundle();
    args.putInt("pointer_sub_id", kptId);
    args.putBoolean("last_pointer", isLastPointer);
    NewPointerFragment fragment = new NewPointerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      isNewPointer = false;
      isLastPointer = getArguments().getBoolean("last_pointer");
      pointerSubId = getArguments().getInt("pointer_sub_id");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_new_pointer, container, false);

    answerInput = (EditText) rootView.findViewById(R.id.et_new_pointer);
    saveButton = (TextView) rootView.findViewById(R.id.tv_new_pointer_save_button);
    answerCount = (TextView) rootView.findViewById(R.id.tv_answer_count);
    titleView = (TextView) rootView.findViewById(R.id.tv_new_pointer_title);
    addPointerButton = (TextView) rootView.findViewById(R.id.tv_pointer_add_pointer_button);
    nextButton = (TextView) rootView.findViewById(R.id.tv_pointer_next_button);

    saveButton.setOnClickListener(this);
    answerInput.setOnClickListener(this);
    setupRootClickListener();
    // Has an effect only for a new pointer, where the next button is shown at once with the record
    // label; for existing pointers the button is revealed in onActivityCreated.
    updateNextButton();

    return rootView;
  }

  private void updateNextButton() {
    if (isNewPointer) {
      nextButton.setVisibility(View.VISIBLE);
      nextButton.setText(R.string.buttonInstruction_yourPointOfView_record);
      nextButton.setOnClickListener(this);
    }
  }

  private void setupRootClickListener() {
    // Tapping outside the input leaves edit mode: the keyboard closes, an empty field gets its
    // centred optional hint back, the save button hides and the navigation buttons return. Unsaved
    // text stays in the field.
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppUtils.hideKeyboard(rootView, getActivity());
        if (answerInput.length() == 0) {
          answerInput.setHint(getString(R.string.label_yourPointOfView_optional));
          answerInput.setCursorVisible(false);
          answerInput.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        saveButton.setVisibility(View.GONE);
        showNextButton();
        showAddPointerOption();
        updateNextButton();
      }
    });
  }

  private boolean isLastPointer() {
    return isLastPointer;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The text watcher is attached after setText, so filling in the saved text does not reveal the
    // counter or the save button; only the user's own edits do.
    if (canContinue()) {
      if (getArguments() != null) {
        titleView.setText(R.string.label_yourPointOfView_pointers);
        // Prefills from the host's getSampleAnswer for this pointer id.
        answerInput.setText(getSavedText());
        showNextButton();
        showAddPointerOption();
      }
      answerInput.addTextChangedListener(this);
    }
  }

  private boolean isHostLast() {
    // Asks the host activity, not this card's own argument, whether the last pointer has been
    // reached; the activity must implement OldPointerListener.
    return ((OldPointerFragment.OldPointerListener) getActivity()).isLastPointer();
  }

  private void showAddPointerOption() {
    // The add button is offered only on the card flagged as last, for an existing pointer, and
    // only while the host's isLastPointer returns false. The record label is set whenever the
    // first two conditions hold.
    if (isLastPointer() && !isNewPointer) {
      if (!isHostLast()) {
        addPointerButton.setVisibility(View.VISIBLE);
        addPointerButton.setOnClickListener(this);
      }
      nextButton.setText(R.string.buttonInstruction_yourPointOfView_record);
    }
  }

  private void showNextButton() {
    if (!isNewPointer) {
      nextButton.setVisibility(View.VISIBLE);
      nextButton.setOnClickListener(this);
    }
  }

  private String getSavedText() {
    return ((OldPointerFragment.OldPointerListener) getActivity()).getSampleAnswer(getPointerSubId());
  }

  private NewPointerFragment.NewPointerListener getHostListener() {
    return (NewPointerFragment.NewPointerListener) getActivity();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Shows the running length against 30; for example, 12 characters gives "12/30". Any non-empty
    // change also reveals the save button. Clearing the text hides only the counter, which keeps
    // its layout space because it is INVISIBLE.
    if (s.length() != 0) {
      answerCount.setVisibility(View.VISIBLE);
      saveButton.setVisibility(View.VISIBLE);
      answerCount.setText(String.format("%s/30", s.length()));
    } else {
      answerCount.setVisibility(View.INVISIBLE);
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
        // On the last card Next submits the parent guide's selected positions through the
        // activity; otherwise it moves the list on.
        if (!isLastPointer()) {
          ((PointerGuideFragment) getParentFragment()).swipeToNext();
        } else {
          ((OldPointerFragment.OldPointerListener) getActivity()).submitAnswers(getPointerAnswers());
        }
        break;
      case R.id.et_new_pointer:
        saveButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        addPointerButton.setVisibility(View.GONE);
        answerInput.setHint("");
        answerInput.setCursorVisible(true);
        // Puts the cursor after the existing text so typing appends.
        answerInput.setSelection(answerInput.length());
        answerInput.setGravity(Gravity.TOP | Gravity.LEFT);
        break;
      case R.id.tv_new_pointer_save_button:
        AppUtils.hideKeyboard(answerInput, getActivity());
        answerInput.setCursorVisible(false);
        // An existing pointer is updated in place. A new one is created once, and flipping
        // isNewPointer afterwards makes any later save an update under the returned id.
        if (!isNewPointer) {
          getHostListener().updatePointerText(answerInput.getText().toString(), getPointerSubId());
        } else {
          pointerSubId = getHostListener().addPointer(answerInput.getText().toString());
          isNewPointer = false;
        }
        // Now that the card is no longer new, these reveal Next and, on the last card, the add
        // option.
        showNextButton();
        showAddPointerOption();
        v.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Parent's selected adapter positions, passed along unchanged when answers are submitted.
   */
  private Integer[] getPointerAnswers() {
    return ((PointerGuideFragment) getParentFragment()).getAnswers();
  }

  private int getPointerSubId() {
    return pointerSubId;
  }

  /**
   * Implemented by the host activity; addPointer must return the id that later updatePointerText
   * calls use.
   */
  public interface NewPointerListener {
    int addPointer(String answer);

    void updatePointerText(String answer, int pointerSubId);
  }
}
