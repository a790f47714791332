/*
 * Shows the outcome of the practice recording. The recording path arrives in the arguments under
 * "PATH", and a play button plays it back. Continue and retry taps go to the host through
 * NuxResultHost. The play button starts invisible, and a VisibilityCountdown reveals it only if
 * the host's Finishable.isWritingFinished() was true when the view was built. The countdown starts
 * in onCreateView and is cancelled in onDestroyView, and any player is released in onDestroy.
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

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.ExerciseOverFragment;
import com.torrenia.englishdost4.common.utils.loading.Finishable;
import com.torrenia.englishdost4.skills.storyRetell.timer.CountdownTextTimer;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class NuxResultFragment extends ExerciseOverFragment implements View.OnClickListener {
    /**
     * onCreateView reads the path from the arguments, so this fragment must be created through
     * this factory; a fragment built directly would have null arguments.
     */
    public static Fragment newInstance(String path) {
        Fragment fragment = new NuxResultFragment();
        Bundle args = new Bundle();
        args.putString("PATH", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_nux_result, container, false);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);

        playButton = (ImageView) view.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // Stays hidden until the countdown reveals it. It stays hidden for good if isWritingFinished() was
        // false at creation.
        playButton.setVisibility(View.INVISIBLE);

        startCountdown();

        audioPath = getArguments().getString("PATH");
        return view;
    }

    // Shows the play button on each tick and on finish when the flag allows it
    private static class VisibilityCountdown extends CountdownTextTimer{
        /**
         * Held weakly so the timer does not keep the ImageView reachable. A cleared reference
         * makes both callbacks do nothing.
         */
        WeakReference<ImageView> imageView;
        /**
         * Captured once at construction. A later change in isWritingFinished() is not seen by this timer.
         */
        private final boolean visible;

        public VisibilityCountdown(long millisInFuture, long countDownInterval, WeakReference<ImageView> imageView, boolean visible) {
            super(millisInFuture, countDownInterval);
            this.imageView = imageView;
            this.visible = visible;
        }

        /**
         * Because it shows on every tick, the button appears at the first tick rather than after
         * the full run. Later ticks set the same visibility again.
         */
        @Override
        public void onTick(long l) {
            if(visible && imageView.get() != null){
                imageView.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            if(visible && imageView.get() != null){
                imageView.get().setVisibility(View.VISIBLE);
            }
        }
    }

    CountdownTextTimer playbackTimer;
    /**
     * Runs for 10000 ms with a 10 ms tick interval. It is called from onCreateView after
     * playButton is assigned, and it requires the host to implement Finishable.
     */
    private void startCountdown(){
        playbackTimer = new VisibilityCountdown(10000, 10, new WeakReference<>(playButton), ((Finishable)getActivity()).isWritingFinished());
        playbackTimer.start();
    }

    /**
     * Cancels the countdown together with the view. playbackTimer is set in onCreateView, so this
     * expects that method to have run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playbackTimer.cancel();
        playbackTimer = null;
    }

    private boolean playing = false;
    private String audioPath;
    private ImageView playButton;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_continue:
                listener.onNuxContinue();
                break;
            case R.id.btn_retry:
                listener.onNuxRetry();
                break;
            // Stopping resets the icon and flag here. Natural completion resets them in the
            // completion listener.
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

    private NuxResultHost listener;
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);

        try{
            listener = (NuxResultHost) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement DataCommunicator interface");
        }
    }

    private MediaPlayer mediaPlayer;
    /**
     * Calls onBeforeNuxPlay on the host before creating the player. Sound starts in the prepared
     * callback after prepareAsync, so this returns before playback begins. On IOException it
     * returns null, and the icon and flag stay as onClick set them.
     */
    public MediaPlayer playAudio(String path) {
        ((NuxResultHost)getActivity()).onBeforeNuxPlay();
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

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    public interface NuxResultHost {
        void onNuxContinue();

        void onNuxRetry();

        void onBeforeNuxPlay();
    }
}
