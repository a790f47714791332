package com.helpshift.support.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.support.action.FlowAction;

import java.util.List;

/**
 * Shows one clickable text row per FlowAction, using a single view type; every row shares the one
 * click listener given at construction.
 */
public class ResourceListAdapter extends RecyclerView.Adapter {

    private List<FlowAction> items;
    private View.OnClickListener onClickListener;

    public ResourceListAdapter(List<FlowAction> items, View.OnClickListener onClickListener) {
        this.items = items;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ResourceViewHolder) viewHolder, i);
    }

    public ResourceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__simple_list_item_1, parent, false);
        // The listener is attached once at creation, not per bind, so it must not depend on the
        // row; it finds the row through the view's tag.
        textView.setOnClickListener(onClickListener);
        return new ResourceViewHolder(textView);

    }

    /**
     * Called again whenever a recycled view is reused, so both the text and the tag are
     * overwritten each time.
     */
    public void bindItem(ResourceViewHolder holder, int position) {
        FlowAction item = items.get(position);
        String text;
        // A non-zero label resource id takes precedence over the plain label
        if(item.getLabelResId() != 0) {
            text = holder.textView.getResources().getString(item.getLabelResId());
        } else {
            text = item.getLabel();
        }
        holder.textView.setText(text);
        // Here the tag is the adapter position, not an id, so a click handler must look up items
        // by index in the same list.
        holder.textView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    protected static class ResourceViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ResourceViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
