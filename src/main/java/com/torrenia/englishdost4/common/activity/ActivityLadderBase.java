/*
 * Shared frame of the ladder screens. onCreate sets up the toolbar and a placeholder fragment, and
 * every onResume runs the subclass's loadLevels, which fills items and ends by calling
 * showLadderFragment. That call snapshots items into ladderItems, which the LadderFragment reads
 * back through the LadderHost methods along with the row to scroll to and the preference key that
 * marks each row's state. Clicks come back through openItem to onLevelSelected, and the unlock row
 * opens the purchase screen. The key, colour and heading getters each delegate down a chain, so a
 * subclass may override any link.
 */
package com.torrenia.englishdost4.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.fragment.LadderFragment;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.model.ValueHolder;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.games.conversation.data.ConversationUnlockCondition;
import com.torrenia.englishdost4.navigationitems.ats.ActivityAts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A ladder of an exercise's levels. The subclass loads the levels into items (in the background,
 * on every resume), may put the StatusWrapper unlock row after the free levels, and then calls
 * showLadderFragment; picking a level calls onLevelSelected.
 */
public abstract class ActivityLadderBase extends ActivityBase implements LadderFragment.LadderHost {

    private static final String TAG_LADDER = "FragmentLadder";

    /** The levels as loaded; subclasses clear and refill it off the main thread. */
    protected final List<Level> items = Collections.synchronizedList(new ArrayList<Level>());
    /** What the shown ladder lists; copied from items on the main thread when it is shown. */
    private List<Object> ladderItems = new ArrayList<>();
    protected boolean ladderLoaded;
    /** How many levels are free before a purchase. */
    protected int freeLevels;
    /** The condition that opens the next conversation for this exercise, or null. */
    protected ConversationUnlockCondition conversationLevel;

    protected abstract void loadLevels();

    protected abstract void onLevelSelected(Level level);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ladder);
        // Read once here, so a change to the free count shows only when the screen is created
        // again.
        freeLevels = AppPreferences.getFreeLadderLevel(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_ladder);
        toolbar.setTitle(getHeading());
        setSupportActionBar(toolbar);
        // A placeholder fills the container until showLadderFragment replaces it.
        replaceFragmentWithTransition(new GenericFragment(), R.id.container_main);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so levels reached in the meantime show.
        loadLevels();
    }

    /**
     * Finds the condition of the next conversation that asks for a level of this exercise; the
     * ladders list their levels up to it.
     */
    public void loadConversation(int exercise) {
        // Defaults to 1 when unset, and the next condition is looked up: a stored 3 finds
        // condition 4 for this exercise.
        int unlockedCondition = AppPreferences.getCounter(this, "UNLOCKED_CONVERSATION_CONDITION", 1);
        conversationLevel = ConversationUnlockCondition.findByIdAndExercise(this, unlockedCondition + 1, exercise);
    }

    /** True when the ladder must not be shown now, as when the screen is closing. */
    protected boolean shouldSkipLoading() {
        return isFinishing();
    }

    protected void showLadderFragment() {
        // Copying a synchronized list goes through its synchronized toArray, so the snapshot is
        // whole even while a reload is changing items. Later reloads then leave the list the
        // ladder shows untouched.
        ladderItems = new ArrayList<Object>(items);
        replaceFragmentWithTransition(new LadderFragment(), R.id.container_main, TAG_LADDER);
    }

    protected void setToolbarBackground(int colorRes) {
        findViewById(R.id.toolbar_ladder).setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    protected void showLockedToast() {
        Toast.makeText(this, R.string.level_locked_toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public List<Object> getLadderItems() {
        return ladderItems;
    }

    /** The unlock row opens the purchase screen. */
    @Override
    public void onUnlockRequested() {
        startActivity(new Intent(this, ActivityAts.class));
    }

    @Override
    public void openItem(ValueHolder clickedItem) {
        onLevelSelected((Level) clickedItem.getValue());
    }

    /** The row of the level the user is at, or the last row when all are done. */
    @Override
    public int getCurrentPosition() {
        // With level ids 1 to 6 and a counter of 4 this gives 3. A counter of 7 matches no row and
        // gives the last row, 5, and an empty ladder gives 0.
        int current = AppPreferences.getCounter(this, getLadderTitle());
        for (int i = 0; i < ladderItems.size(); i++) {
            if (((Level) ladderItems.get(i)).id == current) {
                return i;
            }
        }
        return Math.max(ladderItems.size() - 1, 0);
    }

    /** The preference key of the level counter that marks the rows done, current or locked. */
    @Override
    public String getLadderTitle() {
        // By default the chain ends in getProgressKey, which returns null.
        return getLevelPreferenceKey();
    }

    public String getLevelPreferenceKey() {
        return getProgressKey();
    }

    public String getProgressKey() {
        return null;
    }

    @Override
    public int getBackgroundResId() {
        return getThemeColor();
    }

    public int getThemeColor() {
        return getBackgroundColorRes();
    }

    public int getBackgroundColorRes() {
        return R.color.ui_panel;
    }

    /** The toolbar title. */
    protected String getHeading() {
        // Ends in getScreenTitle unless a subclass overrides a step.
        return getHeadingText();
    }

    protected String getHeadingText() {
        return onIntroFinished();
    }

    protected String onIntroFinished() {
        return getScreenTitle();
    }

    @Override
    public Integer getEpisodeNumber() {
        // Ladders have no episodes, so these report none.
        return null;
    }

    @Override
    public String getEpisodeName() {
        return null;
    }

    @Override
    public int getTotalEpisodes() {
        return 0;
    }
}
