/*
 * Start screen whose single button takes its label from the host context, which must implement
 * PointOfViewStartListener, and reports clicks to it.
 */
package com.torrenia.englishdost4.skills.pointOfView.speak;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.pointOfView.data.PovMainQuestion;

public class PointOfViewStartFragment extends BaseFragment implements View.OnClickListener {

  Context context;

  private Button startButton;
  private PointOfViewStartListener listener;
  private PovMainQuestion dataStore = new PovMainQuestion();

  /**
   * The cast is done once on attach, so a host of the wrong type fails immediately with a
   * ClassCastException naming the context rather than on first use.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    try {
      listener = (PointOfViewStartListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement DataCommunicator interface");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_point_of_view_start, container, false);

    startButton = (Button) view.findViewById(R.id.pov_current_button);
    // Relies on onAttach having set the listener, which the fragment lifecycle does before
    // onCreateView.
    startButton.setText(listener.getStartButtonText());
    startButton.setOnClickListener(this);

    return view;
  }


  @Override
  public void onClick(View v) {
    // Only the start button registers this listener, and the id check limits the callback to that
    // button.
    if(v.getId() == R.id.pov_current_button) {
      listener.onStartButtonClicked();
    }
  }

  public interface PointOfViewStartListener {
    void onStartButtonClicked();
    String getStartButtonText();
  }
}
