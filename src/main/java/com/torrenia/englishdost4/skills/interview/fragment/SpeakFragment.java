/*
 * Records the learner's spoken answer to a question while showing three hints and a countdown on
 * the mic control. The first mic tap starts the WavRecorder and a CountdownTextTimer. The next tap
 * finishes the recording into the file named in the arguments, then tells the host through
 * onRecordStop. The recording flag tells onClick and onDestroyView whether a recording and timer
 * are running, so leaving the screen mid-recording still finishes the file and cancels the timer.
 */
package com.torrenia.englishdost4.skills.interview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.WavRecorder;
import com.torrenia.englishdost4.skills.interview.model.InterviewPreparation;
import com.torrenia.englishdost4.skills.storyRetell.timer.CountdownTextTimer;

public class SpeakFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    TextView tvQuestion, tvMic, hint1, hint2, hint3, tvMicHint;
    String audioPath;
    InterviewPreparation data;
    /**
     * One recorder is created with the fragment and reused for every start and finish pair.
     */
    private WavRecorder recorder = new WavRecorder();
    private SpeakListener communicator;
    CountDownTimer countdownTimer;
    /**
     * The flag is true from startRecording until finishRecording. While it is true, countdownTimer
     * has been set by startCountdown, so the cancel calls never reach an unset timer.
     */
    boolean recording;

    public interface SpeakListener {
        void onRecordStop();
        InterviewPreparation getData();
    }

    /**
     * The target file path is kept under "AUDIO_FILE" and read back each time a recording
     * finishes, so the fragment must be created here.
     */
    public static Fragment newInstance(String audioPath) {
        Fragment fragment = new SpeakFragment();
        Bundle args = new Bundle();
        args.putString("AUDIO_FILE", audioPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_prepartion_swipescreen4, container, false);
        tvQuestion = (TextView) rootView.findViewById(R.id.question);
        tvMicHint = (TextView) rootView.findViewById(R.id.tv_mic_hint);
        hint1 = (TextView) rootView.findViewById(R.id.hint1);
        hint2 = (TextView) rootView.findViewById(R.id.hint2);
        hint3 = (TextView) rootView.findViewById(R.id.hint3);
        data = communicator.getData();
        tvQuestion.setText(data.question);
        // hints is one comma-separated string; for example "a,b,c" gives "a", "b" and "c". It must
        // have at least three parts, or the indexing below throws ArrayIndexOutOfBoundsException.
        audioPath = data.hints;
        String[] hints = audioPath.split(",");
        // append keeps any text already in each view, so the number goes after it and the hint
        // after the number.
        hint1.append("1. ");
        hint2.append("2. ");
        hint3.append("3. ");
        hint1.append(hints[0]);
        hint2.append(hints[1]);
        hint3.append(hints[2]);
        tvMic = (TextView) rootView.findViewById(R.id.tv_mic);
        tvMic.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            communicator = (SpeakListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_mic) {
            // On the second tap the file is finished and the timer cancelled before the host is
            // notified last.
            if (recording) {
                recorder.finishRecording(getArguments().getString("AUDIO_FILE"), null);
                recording = false;
                countdownTimer.cancel();
                communicator.onRecordStop();
            }
            else {
                // On the first tap the mic background changes, recording begins, the flag is set
                // before the hint text and timer, and the next tap on the same view takes the stop
                // branch.
                tvMic.setBackgroundResource(R.drawable.reading_mic_counter);
                recorder.startRecording();
                recording = true;
                tvMicHint.setText(getActivity().getResources().getString(R.string.buttonInstruction_stopRecord));
                startCountdown();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen while recording finishes the file and stops the timer, but does not
        // call onRecordStop.
        if (recording) {
            recorder.finishRecording(getArguments().getString("AUDIO_FILE"), null);
            recording = false;
            countdownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void startCountdown() {
        // The timer is built from the answer text and drives tvMic. It is kept in a field so both
        // stop paths can cancel it.
        countdownTimer = new CountdownTextTimer(data.answer, tvMic).start();
    }
}
