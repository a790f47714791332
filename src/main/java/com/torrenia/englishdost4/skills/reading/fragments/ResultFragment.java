/*
 * Shows the result of one reading question: the question text from the host, playback of the
 * recording whose path comes in the "PATH" argument, and continue and retry buttons. The question
 * index arrives as "CUR_QUESTION" and is passed on, plus one, to ResultHost.onContinue. While the
 * host's Finishable.isWritingFinished() is false, the play button is hidden and a saving label
 * shows. showListenButton reveals the button again. Playback toggles through playing and
 * mediaPlayer, and the player is released in onDestroy.
 */
package com.torrenia.englishdost4.skills.reading.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.ExerciseOverFragment;
import com.torrenia.englishdost4.common.utils.loading.Finishable;

import java.io.IOException;

public class ResultFragment extends ExerciseOverFragment implements View.OnClickListener {
    private TextView questionView, listenLabel;
    private int questionNumber;

    /**
     * index is the zero-based question index. onCreateView turns it into the number sent on
     * continue.
     */
    public static Fragment newInstance(int index, String path) {
        Fragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString("PATH", path);
        args.putInt("CUR_QUESTION", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_result, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);

        playButton = (ImageView) view.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);

        listenLabel = (TextView) view.findViewById(R.id.tv_listen);
        // While isWritingFinished() is false, the play button is hidden and a saving label is shown until
        // showListenButton is called.
        if(!((Finishable)getActivity()).isWritingFinished()){
            playButton.setVisibility(View.INVISIBLE);
            listenLabel.setText("saving recording");
        }

        questionView = (TextView) view.findViewById(R.id.tv_question);
        audioPath = getArguments().getString("PATH");
        // Turns the index into a one-based number. Index 0 gives 1, and a missing argument falls
        // back to -1, giving 0.
        questionNumber = getArguments().getInt("CUR_QUESTION", -1) + 1;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(canContinue()){
            questionView.setText(listener.getQuestionText());
        }
    }

    private boolean playing = false;
    private String audioPath;
    private ImageView playButton;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_continue:
                listener.onContinue(questionNumber);
                break;
            case R.id.btn_retry:
                listener.onRetry();
                break;
            // When playback ends or fails, the player's listeners reset the icon and flag.
            case R.id.iv_play:
                if(!playing){
                    playButton.setImageResource(R.drawable.done);
                    playAudio(audioPath);
                    playing = true;
                } else{
                    playButton.setImageResource(R.drawable.play);
                    stopPlayback();
                    playing = false;
                }
                break;
        }
    }

    private ResultHost listener;
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);

        try{
            listener = (ResultHost) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement DataCommunicator interface");
        }
    }

    private MediaPlayer mediaPlayer;
    /**
     * Calls onBeforePlay on the host before building the player. Sound starts only in the prepared
     * callback after prepareAsync.
     */
    public MediaPlayer playAudio(String path) {
        ((ResultHost)getActivity()).onBeforePlay();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                    playButton.setImageResource(R.drawable.play);
                    playing = false;
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener. This listener therefore does the reset itself. The player stays
            // in mediaPlayer until stopPlayback.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    playButton.setImageResource(R.drawable.play);
                    playing = false;
                    return true;
                }
            });
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            return mediaPlayer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing when no player is held. An IllegalStateException from isPlaying or stop is
     * logged, and the player is still released and the field cleared.
     */
    public void stopPlayback() {
        if(mediaPlayer != null){
            try{
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
            }catch(IllegalStateException e){
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Undoes the hidden state set in onCreateView when isWritingFinished() was false. Needs the view to
     * exist.
     */
    public void showListenButton() {
        playButton.setVisibility(View.VISIBLE);
        listenLabel.setText(R.string.buttonInstruction_listen);
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    /**
     * onContinue receives the one-based question number built in onCreateView.
     */
    public interface ResultHost {
        String getQuestionText();
        void onContinue(int questionNumber);
        void onRetry();
        void onBeforePlay();
    }
}
