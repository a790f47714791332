/*
 * Fills two static maps from id to drawable once, when the class loads; SparseIntArray.get returns
 * 0 for an id that was not put here.
 */
package com.torrenia.englishdost4.common.utils;

import android.util.SparseIntArray;

import com.torrenia.englishdost4.R;

/**
 * Drawables of the badges (by Badge id) and of the characters (by Constants.characterNames index).
 */
public class BadgeResources {

    public static final SparseIntArray badgeIcons = new SparseIntArray();
    public static final SparseIntArray characterAvatars = new SparseIntArray();

    static {
        badgeIcons.put(1, R.drawable.badge_beginner);
        badgeIcons.put(2, R.drawable.badge_learner);
        badgeIcons.put(3, R.drawable.badge_speaker);

        // Keys 3 and 4 match CharacterData.getCharacterIndex, which uses this map to pick the
        // learner's avatar.
        characterAvatars.put(1, R.drawable.avatar_meera);
        characterAvatars.put(2, R.drawable.avatar_rahul);
        characterAvatars.put(3, R.drawable.all_character_ram);
        characterAvatars.put(4, R.drawable.all_character_deepika);
    }
}
