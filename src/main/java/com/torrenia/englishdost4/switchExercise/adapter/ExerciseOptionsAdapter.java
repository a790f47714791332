/*
 * Displays the mixed rows built by MoreOptionsFragment. Each ExerciseOption's type is returned as
 * the view type, which picks the layout in onCreateViewHolder and the cast in onBindViewHolder.
 * Only option rows (type 16) register a click handler, and a click reports the row's position and
 * its displayed label to the OnOptionClickListener given to setOnOptionClickListener.
 */
package com.torrenia.englishdost4.switchExercise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.switchExercise.model.ExerciseOption;

import java.util.List;

public class ExerciseOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied, so the caller's list is what is shown, and changes to it need
     * a RecyclerView notify call before they appear.
     */
    final List<ExerciseOption> options;
    OnOptionClickListener listener;

    public ExerciseOptionsAdapter(List<ExerciseOption> options) {
        this.options = options;
    }

    @Override
    public int getItemViewType(int position) {
        return options.get(position).getType();
    }

    // View types: 15 = section header, 16 = exercise option, 17 = all-complete message
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 15, 16 or 17, so every ExerciseOption in the
        // list must carry one of these three types.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 15:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_switchoptions_header, parent, false));
                break;
            case 16:
                holder = new OptionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_switch_exercise_options, parent, false));
                break;
            case 17:
                holder = new CompleteViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_switch_all_complete, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Reads the view type from the data again so that each cast matches the holder class
        // created for that position's type.
        switch (getItemViewType(position)) {
            case 15:
                ((HeaderViewHolder) viewHolder).title.setText(options.get(position).title);
                break;
            case 16:
                ((OptionViewHolder) viewHolder).label.setText(options.get(position).title);
                ((OptionViewHolder) viewHolder).icon.setImageResource(options.get(position).iconResId);
                break;
            case 17:
                ((CompleteViewHolder) viewHolder).message.setText(options.get(position).title);
                ((CompleteViewHolder) viewHolder).message.setText(options.get(position).title);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    /**
     * MoreOptionsFragment routes on the label string, so a row's title must match the label it
     * checks.
     */
    public interface OnOptionClickListener {
        void onClick(int position, String label);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        public HeaderViewHolder(View item) {
            super(item);
            // The header layout's root view is itself cast to TextView, so that layout must have a
            // TextView at its root.
            title = (TextView) item;
        }
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView label;

        public OptionViewHolder(View item) {
            super(item);
            icon = (ImageView) item.findViewById(R.id.iv_ex_type);
            label = (TextView) item.findViewById(R.id.tv_ex_type);
            item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so it gives the row's current place. The
            // listener must already be set when a row is tapped.
            listener.onClick(getAdapterPosition(), label.getText().toString());
        }
    }

    public class CompleteViewHolder extends RecyclerView.ViewHolder {
        TextView message;

        protected CompleteViewHolder(View item) {
            super(item);
            // Completion rows look up the tv_ex_type id, so item_switch_all_complete must define a
            // TextView with that id.
            message = (TextView) item.findViewById(R.id.tv_ex_type);
        }
    }
}
