/*
 * Base fragment whose host activity must implement ReadyCheck; onAttach fails otherwise.
 * canContinue forwards to the host's isReady, and applyStatusBarColor sets the status bar color
 * from a color resource on API 21 and later.
 */
package com.torrenia.englishdostlib.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base class for fragments; the host activity has to implement ReadyCheck.
 */
public class BaseFragment extends Fragment {

  protected void applyStatusBarColor(int color) {
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getActivity().getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(getActivity(), color));
    }
  }

  private ReadyCheck host;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    try {
      host = (ReadyCheck) context;
    } catch (ClassCastException castCheck) {
      // The exception is rethrown with the context in the message, so the activity missing the
      // interface is named.
      throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
    }
  }

  /**
   * host is set in onAttach, so calling this earlier throws NullPointerException.
   */
  public boolean canContinue(){
    return host.isReady();
  }


  public interface ReadyCheck {
    boolean isReady();
  }
}
