/*
 * Binds each SubPointer of the given list to an inflated row, choosing the title text and hiding
 * the answer line when no answer is stored. The list is kept as passed, not copied, so changes
 * made to it elsewhere appear once the adapter is notified.
 */
package com.torrenia.englishdost4.skills.pointOfView.pointers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.skills.pointOfView.data.SubPointer;

import java.util.List;

/**
 * Lists the chosen pointers on the speak screen: the pointer's question, or the user's own pointer
 * text when it has no question, with the answer the user wrote for it.
 */
public class PointerListAdapter extends RecyclerView.Adapter<PointerListAdapter.PointerHolder> {

    private final List<SubPointer> pointers;

    public PointerListAdapter(List<SubPointer> pointers) {
        this.pointers = pointers;
    }

    @Override
    public PointerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pov_pointer, parent, false);
        return new PointerHolder(view);
    }

    @Override
    public void onBindViewHolder(PointerHolder holder, int position) {
        SubPointer pointer = pointers.get(position);
        // question wins; when it is null, sampleAnswer fills the title, and that may be null as
        // well.
        holder.titleView.setText(pointer.question != null ? pointer.question : pointer.sampleAnswer);
        holder.answerView.setText(pointer.storedAnswer);
        // Visibility is set in both directions on every bind, so a recycled row that hid its
        // answer shows it again for a pointer that has one.
        holder.answerView.setVisibility(pointer.storedAnswer == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return pointers.size();
    }

    static class PointerHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView answerView;

        PointerHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_pov_pointer_title);
            answerView = (TextView) view.findViewById(R.id.tv_pov_pointer_answer);
        }
    }
}
