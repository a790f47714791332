package com.helpshift.support.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.support.Section;

import java.util.List;

/**
 * Shows one clickable title row per Section, with a single view type and one click listener shared
 * by all rows.
 */
public class SectionListAdapter extends RecyclerView.Adapter {

    private List<Section> sections;
    private View.OnClickListener onClickListener;

    public SectionListAdapter(List<Section> sections, View.OnClickListener onClickListener) {
        this.sections = sections;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((SectionViewHolder) viewHolder, i);
    }

    public SectionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hs_simple_recycler_view_item, parent, false);
        // The listener is set once when the view is created; it tells rows apart only through the
        // tag written at bind time.
        textView.setOnClickListener(onClickListener);
        return new SectionViewHolder(textView);
    }

    public void bindItem(SectionViewHolder holder, int position) {
        Section section = sections.get(position);
        holder.textView.setText(section.getTitle());
        // The tag holds the section id and is rewritten on every bind, so a recycled view never
        // keeps the id of a section it showed earlier.
        holder.textView.setTag(section.getId());
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    protected static class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SectionViewHolder(TextView v) {
            super(v);
            this.textView = v;
        }
    }
}
