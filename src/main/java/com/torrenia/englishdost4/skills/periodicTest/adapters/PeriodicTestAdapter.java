/*
 * Turns a mixed list of periodic-test items into cards for an adapter view. getItemViewType maps
 * each item's class to one of three types, so recycled views match. getView inflates a layout and
 * tags it with a holder, and bindView picks the binder from that holder's class: speaking, grammar
 * (using GrammarCardAdapter's holder and binder) or sentence construction. On speaking cards the
 * play button pulses until tapped; each tap flips the button's Boolean tag between play and stop
 * and reports the position and new state to the listener set by setListener.
 */
package com.torrenia.englishdost4.skills.periodicTest.adapters;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.utils.TiledDrawable;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.skills.grammar.adapters.GrammarCardAdapter;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSentenceConstruction;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSpeaking;

import java.util.List;

public class PeriodicTestAdapter extends BaseAdapter {

    private OnCardActionListener listener;

    private final List<? extends Parcelable> items;

    public PeriodicTestAdapter(List<? extends Parcelable> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values 0, 1 and 2 that getItemViewType returns.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof PeriodicTestSpeaking) {
            return 0;
        } else if (item instanceof GrammarActivityTinder) {
            return 1;
        } else if (item instanceof PeriodicTestSentenceConstruction) {
            return 2;
        }
        // Items of any other class get IGNORE_ITEM_VIEW_TYPE, and getView has no layout for them.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    public void setListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled view keeps the holder it was inflated with. The declared view types ensure
        // every recycled view came from an item of the same type as the one at that position.
        if (view == null) {
            Object item = items.get(position);

            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            if (item instanceof PeriodicTestSpeaking) {
                view = inflater.inflate(R.layout.card_periodic_test_speaking, viewGroup, false);
                view.setTag(new SpeakingViewHolder(view));
            } else if (item instanceof GrammarActivityTinder) {
                view = inflater.inflate(R.layout.card_grammar, viewGroup, false);
                view.setTag(new GrammarCardAdapter.GrammarCardHolder(view));
            } else if (item instanceof PeriodicTestSentenceConstruction) {
                view = inflater.inflate(R.layout.card_periodic_sentence_construction, viewGroup, false);
                view.setTag(new SentenceViewHolder(view));
            }
        }

        bindView(view, position);

        return view;
    }

    private void bindView(View v, final int position) {
        // The binder is chosen from the holder's class rather than the item's; this agrees with
        // the item at that position because views are only recycled within the same view type.
        Object tag = v.getTag();
        if (tag instanceof SpeakingViewHolder) {
            bindSpeakingView(v, position);
        } else if (tag instanceof GrammarCardAdapter.GrammarCardHolder) {
            GrammarCardAdapter.bindCardView(v, items.get(position));
        } else if (tag instanceof SentenceViewHolder) {
            bindSentenceView(v, position);
        }
    }

    private void bindSentenceView(View v, int position) {
        SentenceViewHolder holder = (SentenceViewHolder) v.getTag();
        PeriodicTestSentenceConstruction construction = (PeriodicTestSentenceConstruction) items.get(position);
        // Only the native-language sentence is shown on the card.
        holder.questionView.setText(construction.getRevisionNative().nativeSentence);
    }

    private void bindSpeakingView(View v, final int position) {
        final SpeakingViewHolder holder = (SpeakingViewHolder) v.getTag();
        // The tiled wave background is rebuilt on every bind, including for recycled views.
        setupWaveVisualizer(holder, holder.visualizer.getContext());
        // Each bind returns the button to the play state with a false tag, so a recycled card that
        // was left in the stop state starts fresh.
        SpeakingViewHolder.resetToPlayState(holder.playButton, holder.playMessage);

        // A new pulse animator is created on every bind; it is cancelled only by a tap while a
        // listener is set.
        final AnimatorSet animator = AppUtils.createPulseAnimator(holder.playButton);
        animator.start();

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps do nothing: the pulse keeps running and the state does
                // not change.
                if (listener != null) {
                    animator.cancel();
                    holder.togglePlayState();
                    // The state sent is the one after the toggle, so true means the tap has just
                    // switched the card to its stop state.
                    listener.onCardAction(position, (Boolean) holder.playButton.getTag());
                }
            }
        });
    }

    private void setupWaveVisualizer(SpeakingViewHolder holder, Context context) {
        // The wave drawable is tiled at the size of the 4dp dimension, converted to pixels.
        int size = context.getResources()
                .getDimensionPixelOffset(R.dimen.all_4dp);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.periodic_test_speaking_wave);
        TiledDrawable tiledDrawable = new TiledDrawable(drawable, size);
        AppUtils.setViewBackground(tiledDrawable, holder.visualizer);
    }

    public static class SpeakingViewHolder {
        private ImageButton playButton;
        private ImageView visualizer;
        private TextView playMessage;

        SpeakingViewHolder(View v) {
            this.playButton = (ImageButton) v.findViewById(R.id.iv_speaking_play_button);
            this.visualizer = (ImageView) v.findViewById(R.id.iv_speaking_visualizer);
            this.playMessage = (TextView) v.findViewById(R.id.tv_periodic_test_play_message);
        }

        /**
         * Static so that it can reset any button and message pair. The false tag it sets is what
         * togglePlayState reads, so a button must pass through here before its first toggle.
         */
        public static void resetToPlayState(ImageView playButton, TextView playMessage) {
            playButton.setImageResource(R.drawable.all_speak_play);
            playButton.setTag(false);
            playMessage.setText(R.string.periodic_test_speaking_play_audio);
        }

        /**
         * Example: a tag of false switches the card to the pause icon, the stop message and a true
         * tag; a second tap goes back through resetToPlayState.
         */
        private void togglePlayState() {
            boolean playing = (Boolean) playButton.getTag();
            if (!playing) {
                playButton.setImageResource(R.drawable.all_mic_pause);
                playButton.setTag(true);
                playMessage.setText(R.string.periodic_test_speaking_stop_audio);
            } else {
                resetToPlayState(this.playButton, this.playMessage);
            }
        }
    }

    public class SentenceViewHolder {
        private TextView questionView;

        public SentenceViewHolder(View v) {
            this.questionView = (TextView) v.findViewById(R.id.tv_sentence_construction_question_native);
        }
    }

    public interface OnCardActionListener {
        /**
         * started is true when the tap moved the card into its stop (playing) state.
         */
        void onCardAction(int position, boolean started);
    }

}
