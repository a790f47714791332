/*
 * Runs the retell step. The user taps the timer view to start a recording of up to 30 seconds,
 * taps it again to stop early, then continues with the measured duration. Starting and stopping
 * notify the host through RetellListener, and the recording flag decides which half of the toggle
 * a tap means. startTime, stopTime and elapsed are whole seconds from
 * System.currentTimeMillis()/1000. They are set on start and on either a manual stop or the
 * countdown's end, and continue later passes elapsed to onRecordingComplete. resetRecording makes
 * the continue button visible after each recording ends.
 */
package com.torrenia.englishdost4.skills.storyRetell.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.storyRetell.timer.CountdownTextTimer;

public class StoryRetellRetellFragment extends BaseFragment implements View.OnClickListener {

    private RetellListener listener;
    private Button continueButton;
    private TextView timerView;
    /**
     * Counts the recordings started. It is incremented before each start, so it is 1 during the
     * first recording and 2 during the second.
     */
    private int attempts = 0;
    private CountDownTimer timer;
    private TextView micHintView;
    /**
     * True between startRecording and resetRecording; it decides whether a tap on the timer starts
     * or stops a recording.
     */
    private boolean recording = false;

    /**
     * These are seconds since the epoch, not milliseconds, so elapsed has one-second resolution: a
     * start at 100.9 s and a stop at 112.1 s give 112 - 100 = 12.
     */
    public long stopTime;
    public long startTime;
    public long elapsed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sr_retell, container, false);

        view.findViewById(R.id.continueButton).setOnClickListener(this);
        view.findViewById(R.id.tv_read_again).setOnClickListener(this);

        micHintView = (TextView) view.findViewById(R.id.tv_mic_hint);
        timerView = (TextView) view.findViewById(R.id.tv_timer);
        timerView.setOnClickListener(this);

        continueButton = (Button) view.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (RetellListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void startRecording(){

        timerView.setBackgroundResource(R.drawable.oval_yellow_listen);
        recording = true;
        listener.onRecordStart();

        micHintView.setText(getContext().getResources().getString(R.string.buttonInstruction_stopRecord));

        // Runs 30 seconds with one-second ticks. The overrides replace the base class's label
        // updates so the countdown can also turn the background red near the end, and on finish
        // they end the recording.
        timer = new CountdownTextTimer(30, timerView) {
            @Override
            public void onFinish() {
                // A countdown that runs out stops the recording like a manual stop and updates
                // elapsed.
                stopTime = System.currentTimeMillis()/1000;
                elapsed = stopTime - startTime;
                resetRecording();
            }

            @Override
            public void onTick(long l) {
                timerView.setText("" + l/1000);
                // The shown value is whole seconds left, so the background turns red once fewer
                // than 6000 ms remain, when the label would show 5 or less (for example 5999 ms
                // shows 5).
                if (l/1000 < 6) {
                    timerView.setBackgroundResource(R.drawable.oval_red_listen);
                }
            }
        };

        timer.start();
    }

    /**
     * Shared end of a recording, used by both a manual stop and the countdown's finish. It clears
     * the flag so the next tap starts a new attempt, switches the timer view to its retry look,
     * reveals continue and tells the host.
     */
    private void resetRecording(){
        recording = false;
        micHintView.setText("Retry");
        timerView.setText("");
        timerView.setBackgroundResource(R.drawable.retry_white);
        continueButton.setVisibility(View.VISIBLE);
        listener.onRecordStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.continueButton:
                // elapsed is the duration of the last recording, whether stopped manually or by
                // the countdown running out.
                listener.onRecordingComplete(elapsed);
                break;
            case R.id.tv_timer:
                // the timer view toggles recording on and off
                if(recording){
                    stopTime = System.currentTimeMillis()/1000;
                    elapsed = stopTime - startTime;

                    // Cancelling here keeps the countdown from reaching onFinish, which would run
                    // resetRecording a second time.
                    timer.cancel();
                    // onSecondAttempt fires only on a manual stop with attempts at 2 or more, that
                    // is, the second or a later recording; a recording ended by the countdown does
                    // not trigger it.
                    if (attempts > 1) {
                        listener.onSecondAttempt();
                    }
                    resetRecording();
                }
                else{
                    attempts++;
                    // startTime is recorded before startRecording, so it comes before the
                    // onRecordStart callback and the start of the countdown.
                    startTime = System.currentTimeMillis()/1000;

                    startRecording();
                }
                break;
            case R.id.tv_read_again:
                listener.onReadAgain();
                break;
        }
    }

    public interface RetellListener{
        void onRecordingComplete(long seconds);
        void onReadAgain();
        void onRecordStart();
        void onRecordStop();
        void onSecondAttempt();
    }
}
