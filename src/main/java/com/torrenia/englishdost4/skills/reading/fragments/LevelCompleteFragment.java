/*
 * Shows the level-complete screen. Each recorded sentence is listed as a card, and one play button
 * plays the sentence recordings one after another. The host, reached through LevelCompleteHost,
 * supplies the sentences and the audio path for each index, and it receives continue and retry
 * taps. Playback state lives in playing, sentenceIndex and mediaPlayer. Each completion advances
 * sentenceIndex and starts the next sentence. The chain resets to index 0 with the play icon when
 * the list runs out, when a path is empty, or when the user taps stop.
 */
package com.torrenia.englishdost4.skills.reading.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.reading.aloud.ReadAloudSentenceRecord;

import java.io.IOException;
import java.util.List;

public class LevelCompleteFragment extends BaseFragment implements View.OnClickListener{
    private MediaPlayer mediaPlayer;
    private LinearLayout sentenceLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_level_complete, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);

        playButton = (ImageView) view.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);

        sentenceLayout = (LinearLayout) view.findViewById(R.id.layout_sentences);

        return view;
    }

    private List<ReadAloudSentenceRecord> sentences;
    /**
     * Sentences are fetched only when canContinue() returns true. Otherwise the field stays null
     * and onResume builds no cards.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(canContinue()){
            sentences = listener.getSentences();
        }
    }

    /**
     * Clears the layout first, so returning to the fragment rebuilds the cards instead of adding a
     * second copy. Each card is inflated with attachToRoot false and then added by hand.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(sentences != null){
            sentenceLayout.removeAllViews();
            for(ReadAloudSentenceRecord s: sentences){
                CardView card = (CardView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_reading_sentences, sentenceLayout, false);
                ((TextView)card.findViewById(R.id.tv_sentence)).setText(s.text);
                sentenceLayout.addView(card);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_continue:
                listener.onContinue();
                break;
            case R.id.btn_retry:
                listener.onRetry();
                break;
            // Starting plays from the current sentenceIndex. Stopping releases the player and
            // resets the index, so the next start begins at the first sentence again.
            case R.id.iv_play:
                if(!playing){
                    playButton.setImageResource(R.drawable.done);
                    currentAudioPath = listener.getSentenceAudioPath(sentenceIndex);
                    playAudio(currentAudioPath);
                    playing = true;
                } else{
                    stopPlayback();
                    playButton.setImageResource(R.drawable.play);
                    playing = false;
                    sentenceIndex = 0;
                }
                break;
        }
    }

    private LevelCompleteHost listener;
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);

        try{
            listener = (LevelCompleteHost) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement DataCommunicator interface");
        }
    }

    private boolean playing = false;
    private String currentAudioPath;
    private ImageView playButton;
    private int sentenceIndex = 0;
    /**
     * The host must also implement ResultFragment.ResultHost, because onBeforePlay is called
     * through that cast before anything else. A host without it throws ClassCastException here.
     */
    public MediaPlayer playAudio(String path) {
        ((ResultFragment.ResultHost) getActivity()).onBeforePlay();

        // A null or empty path ends the whole chain rather than skipping to the next sentence.
        if(path == null || path.equals("")){
            playButton.setImageResource(R.drawable.play);
            playing = false;
            sentenceIndex = 0;
            return null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // With three sentences, completions move the index from 0 to 1, from 1 to 2 and from 2
            // to 3. At 3, playNextSentence finds the index equal to the list size and resets.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                    ++sentenceIndex;
                    playNextSentence();
                }
            });
            mediaPlayer.setDataSource(path);
            // Preparation is asynchronous and playback starts in the prepared callback, so this
            // method returns before any sound plays.
            mediaPlayer.prepareAsync();
            return mediaPlayer;
        } catch (IOException e) {
            playing = false;
            playButton.setImageResource(R.drawable.play);
            e.printStackTrace();
        }
        return null;
    }

    private void playNextSentence(){
        // With no sentences loaded, playback resets as at the end of the list.
        if(sentences != null && sentenceIndex < sentences.size()){
            currentAudioPath = listener.getSentenceAudioPath(sentenceIndex);
            playAudio(currentAudioPath);
        } else{
            playButton.setImageResource(R.drawable.play);
            playing = false;
            sentenceIndex = 0;
        }
    }

    /**
     * Does nothing when no player is held. An IllegalStateException from isPlaying or stop is
     * logged, and the player is still released and the field cleared.
     */
    public void stopPlayback() {
        if(mediaPlayer != null){
            try{
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }catch(IllegalStateException e){
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    /**
     * getSentenceAudioPath is asked for indexes starting at 0. playNextSentence asks only for
     * indexes below getSentences().size().
     */
    public interface LevelCompleteHost {
        void onRetry();
        void onContinue();
        List<ReadAloudSentenceRecord> getSentences();
        String getSentenceAudioPath(int position);
    }
}
