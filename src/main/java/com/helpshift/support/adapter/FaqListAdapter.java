package com.helpshift.support.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.support.Faq;

import java.util.List;

/**
 * Shows one clickable title row per Faq; the list is held by reference, so changes to it need a
 * notify call to show.
 */
public class FaqListAdapter extends RecyclerView.Adapter {

    private List<Faq> faqs;
    private View.OnClickListener onClickListener;

    public FaqListAdapter(List<Faq> faqs, View.OnClickListener onClickListener) {
        this.faqs = faqs;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((FaqViewHolder) viewHolder, i);
    }

    public FaqViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hs_simple_recycler_view_item, parent, false);
        // Shared listener set once per view; the clicked FAQ is identified by the id stored in the
        // tag at bind time.
        textView.setOnClickListener(onClickListener);
        return new FaqViewHolder(textView);
    }

    public void bindItem(FaqViewHolder holder, int position) {
        Faq faq = faqs.get(position);
        holder.textView.setText(faq.getTitle());
        // The tag holds the FAQ id, which is reset on every bind so a reused view never reports a
        // stale id.
        holder.textView.setTag(faq.getId());
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    protected static class FaqViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FaqViewHolder(TextView v) {
            super(v);
            this.textView = v;
        }
    }
}
