/*
 * Shows the soft keyboard when a watched view gains focus and hides it when focus is lost.
 */
package com.torrenia.englishdost4.common.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardFragment extends BaseFragment implements View.OnFocusChangeListener {

    private InputMethodManager inputMethodManager;

    /**
     * Uses the manager set in setupKeyboardFocus, so that must run before any focus change arrives
     * here.
     */
    protected void updateKeyboardVisibility(View view, boolean hasFocus) {
        if(hasFocus) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }else
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        updateKeyboardVisibility(view, hasFocus);
    }

    /**
     * Makes the view focusable by touch but does not register this fragment as its focus listener;
     * callers attach it separately.
     */
    public void setupKeyboardFocus(View editText) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.setClickable(true);
        editText.setFocusableInTouchMode(true);

    }
}
