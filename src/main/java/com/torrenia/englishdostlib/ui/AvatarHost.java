/*
 * Callbacks AvatarFragment makes on its host activity when the picker is shown and closed.
 */
package com.torrenia.englishdostlib.ui;

public interface AvatarHost {

  void dismissAvatarPicker();

  void onProfileShown();
}
