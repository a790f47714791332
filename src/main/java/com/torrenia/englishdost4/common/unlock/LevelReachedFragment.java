/*
 * Reuses the parent's layout, buttons and listener handling and changes only the string that
 * getMessage returns.
 */
package com.torrenia.englishdost4.common.unlock;

import com.torrenia.englishdost4.R;

/**
 * Shown when learning ends with the exercise level that the next conversation asks for reached.
 */
public class LevelReachedFragment extends ConversationUnlockedFragment {

    public interface Listener extends ConversationUnlockedFragment.Listener {
    }

    @Override
    protected int getMessage() {
        return R.string.level_reached_message;
    }
}
