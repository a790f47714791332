/*
 * Lets the user pick a male or female avatar. The current choice comes from the "sex" argument set
 * by newInstance, and the matching image is highlighted when the view is built. Each tap dims the
 * other image, swaps the check marks and writes the choice to the host's sex database reference.
 * The toolbar's cross icon asks the host to dismiss the picker and pops the back stack. The host
 * activity has to implement both AvatarHost and ProfileFragment.ProfileHost, because getActivity()
 * is cast to each of them.
 */
package com.torrenia.englishdostlib.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrenia.englishdostlib.R;

public class AvatarFragment extends BaseFragment implements View.OnClickListener {

  ImageView manImage;
  ImageView womanImage;
  ImageView manSelected;
  ImageView womanSelected;
  Toolbar toolbar;

  /**
   * Pass "male" or "female"; any other value, or null, leaves both images undimmed and no check
   * mark set.
   */
  public static AvatarFragment newInstance(String sex) {
    Bundle data = new Bundle();
    data.putString("sex", sex);
    AvatarFragment f = new AvatarFragment();
    f.setArguments(data);
    return f;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_dashboard_profile_avatar, container, false);
    bindViews(v);
    manImage.setOnClickListener(new SexClickListener("male"));
    womanImage.setOnClickListener(new SexClickListener("female"));
    setupToolbar();
    // Runs after bindViews because selectMan and selectWoman touch the bound image views.
    restoreSelection();

    return v;
  }

  /**
   * Restoring also writes the value back to the sex reference, since selectMan and selectWoman
   * always call setValue.
   */
  private void restoreSelection() {
    String sex = getArguments().getString("sex");

    if (sex != null && sex.equals("male")) {
      selectMan();
    } else if (sex != null && sex.equals("female")) {
      selectWoman();
    }
  }

  private void setupToolbar() {
    toolbar.setNavigationOnClickListener(this);
    toolbar.setTitle("Change Avatar");

    // The cast on the next line fails with ClassCastException if the activity does not implement
    // AvatarHost.
    toolbar.setNavigationIcon(R.drawable.all_cross);
    ((AvatarHost) getActivity()).onProfileShown();
  }

  private void bindViews(View v) {
    manImage = (ImageView) v.findViewById(R.id.iv_profile_man);
    womanImage = (ImageView) v.findViewById(R.id.iv_profile_woman);
    manSelected = (ImageView) v.findViewById(R.id.iv_profile_select_man);
    womanSelected = (ImageView) v.findViewById(R.id.iv_profile_select_woman);
    toolbar = (Toolbar) v.findViewById(R.id.toolbar_dashboard_profile);
  }

  /**
   * Only the toolbar's navigation icon is wired to this listener; the image taps use
   * SexClickListener.
   */
  @Override public void onClick(View v) {
    ((AvatarHost) getActivity()).dismissAvatarPicker();
    getActivity().getSupportFragmentManager().popBackStack();
  }

  private class SexClickListener implements View.OnClickListener{

    private final String sex;

    private SexClickListener(String sex) {
      this.sex = sex;
    }

    @Override public void onClick(View v) {
      switch (sex) {
        case "male":
          selectMan();
          break;
        case "female":
          selectWoman();
          break;
      }
    }

  }

  /**
   * The tapped image is set to full opacity and the other to half, and only the matching check
   * mark stays visible. The database write lets any listener on the sex reference, such as
   * ProfileFragment, see the new choice.
   */
  private void selectWoman() {
    manImage.setAlpha(0.5f);
    womanImage.setAlpha(1f);
    womanSelected.setVisibility(View.VISIBLE);
    manSelected.setVisibility(View.GONE);
    ((ProfileFragment.ProfileHost) getActivity()).getSexReference().setValue("female");
  }

  private void selectMan() {
    womanImage.setAlpha(0.5f);
    manImage.setAlpha(1f);
    manSelected.setVisibility(View.VISIBLE);
    womanSelected.setVisibility(View.GONE);
    ((ProfileFragment.ProfileHost) getActivity()).getSexReference().setValue("male");
  }

}
