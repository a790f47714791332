/*
 * Binds a mixed list of Level rows and StatusWrapper unlock rows for a RecyclerView. Each bind
 * reads the level counter under levelKey afresh and compares it with the row's id to pick the
 * label and background, so rebinding after the counter changes shows the new state. The unlock row
 * is only inflated and has nothing bound.
 */
package com.torrenia.englishdost4.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.adapter.dashboard.StatusWrapper;
import com.torrenia.englishdost4.common.db.Level;
import com.torrenia.englishdost4.common.utils.AppPreferences;

import java.util.List;

/**
 * Rows of a ladder: each level shows as done, current or locked against the level counter kept
 * under the ladder's preference key, and a StatusWrapper shows as the "unlock more levels" row.
 */
public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LEVEL = 0;
    private static final int TYPE_UNLOCK = 1;

    private final Context context;
    private final List<Object> items;
    private final String levelKey;

    public LevelAdapter(Context context, List<Object> items, String levelKey) {
        this.context = context;
        // The list is kept as given, not copied, so changes to it need the adapter to be notified.
        this.items = items;
        this.levelKey = levelKey;
    }

    @Override
    public int getItemViewType(int position) {
        // StatusWrapper extends Level, so this check has to come before any treatment as a level.
        return items.get(position) instanceof StatusWrapper ? TYPE_UNLOCK : TYPE_LEVEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_UNLOCK) {
            return new UnlockHolder(inflater.inflate(R.layout.item_level_unlock, parent, false));
        }
        return new LevelHolder(inflater.inflate(R.layout.item_level, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unlock rows are not bound, so their layout shows just as inflated.
        if (!(holder instanceof LevelHolder)) {
            return;
        }
        Level level = (Level) items.get(position);
        LevelHolder row = (LevelHolder) holder;
        int currentLevel = AppPreferences.getCounter(context, levelKey);
        row.number.setText(String.valueOf(level.id));
        row.title.setText(level.title);
        int state;
        // With a counter of 5, level 3 shows done, level 5 current and level 7 locked.
        if (level.id < currentLevel) {
            state = R.string.level_state_done;
            row.itemView.setBackgroundResource(R.color.ui_level_done);
        } else if (level.id == currentLevel) {
            state = R.string.level_state_current;
            row.itemView.setBackgroundResource(R.color.ui_level_current);
        } else {
            state = R.string.level_state_locked;
            row.itemView.setBackgroundResource(R.color.ui_level_locked);
        }
        row.state.setText(state);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the three text views once per row view.
     */
    static class LevelHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView title;
        final TextView state;

        LevelHolder(View view) {
            super(view);
            number = (TextView) view.findViewById(R.id.tv_level_number);
            title = (TextView) view.findViewById(R.id.tv_level_title);
            state = (TextView) view.findViewById(R.id.tv_level_state);
        }
    }

    static class UnlockHolder extends RecyclerView.ViewHolder {
        UnlockHolder(View view) {
            super(view);
        }
    }
}
