/*
 * Edit-profile screen whose name and avatar come from two database references that the host
 * activity supplies through ProfileHost. The name is read once, while the sex reference is watched
 * until onDestroyView, so a choice written by the avatar picker updates the avatar here. Both
 * snapshots arrive through the same onDataChange and are told apart by key. Tapping the save row
 * writes the name field back and tells the host, tapping the avatar asks the host to open the
 * picker with the current sex, and the sign-out text asks the host to sign out. The phone number
 * field is filled from SessionPrefs.
 */
package com.torrenia.englishdostlib.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdostlib.R;
import com.torrenia.englishdostlib.util.SessionPrefs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, ValueEventListener {

  EditText nameField;

  FrameLayout avatarContainer;
  TextView buttonText;
  EditText numberField;
  ImageView avatar;

  /**
   * The last sex value received; it is null until the first sex snapshot arrives.
   */
  String sex;
  TextView signOutView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_dashboard_profile, container, false);
    bindViews(v);
    // The name listener fires once, but the sex listener stays attached until onDestroyView
    // removes it, so it does not outlive these views.
    numberField.setText(SessionPrefs.getPhoneNumber(getContext()));

    ((ProfileHost) getActivity()).getNameReference().addListenerForSingleValueEvent(this);
    ((ProfileHost) getActivity()).getSexReference().addValueEventListener(this);

    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Edit Profile");
    return v;
  }

  /**
   * Removes the sex listener added in onCreateView before the views go away.
   */
  @Override public void onDestroyView() {
    ((ProfileHost) getActivity()).getSexReference().removeEventListener(this);
    super.onDestroyView();
  }

  private void bindViews(View v) {
    nameField = (EditText) v.findViewById(R.id.et_dashboard_student_name);
    avatarContainer = (FrameLayout) v.findViewById(R.id.fl_dashboard_profile_button);
    buttonText = (TextView) v.findViewById(R.id.tv_dashboard_profile_buttonText);
    numberField = (EditText) v.findViewById(R.id.et_dashboard_student_number);
    avatar = (ImageView) v.findViewById(R.id.iv_dashboard_profile_avatar);
    signOutView = (TextView) v.findViewById(R.id.tv_sign_out);

    // Puts the arrow icon on the right end of the button text.
    buttonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_arrow_right, 0);
    avatarContainer.setOnClickListener(new SaveClickListener());
    avatar.setOnClickListener(new AvatarClickListener());
    signOutView.setOnClickListener(this);
  }

  @Override public void onDataChange(DataSnapshot dataSnapshot) {
    // A snapshot keyed "sex" updates the avatar, and any other existing snapshot is taken as the
    // name. A snapshot with no data is ignored.
    if (dataSnapshot.exists() && dataSnapshot.getKey().equals("sex")) {
      updateAvatar(dataSnapshot);
    } else if (dataSnapshot.exists()) {
      updateName(dataSnapshot);
    }
  }

  private void updateAvatar(DataSnapshot dataSnapshot) {
    String sx = dataSnapshot.getValue(String.class);
    // Any value other than "male" shows the woman image.
    if (sx.equals("male")) {
      avatar.setImageResource(R.drawable.all_profile_man);
    } else {
      avatar.setImageResource(R.drawable.all_profile_woman);
    }
    sex = sx;
  }

  private void updateName(DataSnapshot dataSnapshot) {
    String name = dataSnapshot.getValue(String.class);
    nameField.setText(name);
  }

  @Override public void onCancelled(DatabaseError firebaseError) {

  }

  @Override public void onClick(View v) {
    // Only the sign-out text uses this listener; the other views have their own listeners.
    if (v.getId() == R.id.tv_sign_out) {
      ((ProfileHost) getActivity()).signOut();
    }
  }

  /**
   * Attached to the button row: it writes the name field's text to the name reference, then calls
   * onProfileSaved without waiting for the write.
   */
  private class SaveClickListener implements View.OnClickListener {

    @Override public void onClick(View v) {
      ((ProfileHost) getActivity()).getNameReference().setValue(nameField.getText().toString());
      ((ProfileHost) getActivity()).onProfileSaved();
    }
  }

  /**
   * Contract the host activity fulfils; AvatarFragment also casts its activity to this interface
   * to write the chosen sex.
   */
  public interface ProfileHost {
    void onProfileSaved();

    DatabaseReference getNameReference();

    DatabaseReference getSexReference();

    void signOut();

    void openAvatarPicker(String sex);
  }

  private class AvatarClickListener implements View.OnClickListener {

    /**
     * Passes the last sex received, which is null if no sex snapshot has arrived yet.
     */
    @Override public void onClick(View v) {
      ((ProfileHost)getActivity()).openAvatarPicker(sex);
    }
  }
}
