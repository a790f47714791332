/*
 * Records the user reading one sentence aloud. showQuestion pulls the current sentence and its
 * translation from the host, resets the controls and shows the text. A null sentence is reported
 * straight back as finished, with a null path and zero duration. The first mic tap starts the WAV
 * recorder, a countdown over the sentence text and a clock counted in seconds. A second tap writes
 * the recording to a file and hands its path and duration to the host. Tapping the question card
 * reveals the translation. The host must implement ReadingHost and be an ActivityReading.
 */
package com.torrenia.englishdost4.skills.reading.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.WavRecorder;
import com.torrenia.englishdost4.skills.reading.activities.ActivityReading;
import com.torrenia.englishdost4.skills.reading.aloud.ReadAloudNativeSentence;
import com.torrenia.englishdost4.skills.reading.aloud.ReadAloudSentenceRecord;
import com.torrenia.englishdost4.skills.storyRetell.timer.CountdownTextTimer;

public class ReadingFragment extends BaseFragment implements View.OnClickListener{
    private boolean recording = false;
    CountDownTimer timer;
    private View recordingView;

    /**
     * Whole seconds since the epoch, set on the start and stop taps. duration is their difference.
     */
    public Long startTime;
    public Long endTime;
    public long duration;

    private ReadingHost host;

    public static Fragment newInstance(){
        return new ReadingFragment();
    }

    private TextView micView, textView, micHint, translationText, translateHint;
    private View translateLayout, questionCard;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading, container, false);
        micView = (TextView) view.findViewById(R.id.tv_mic);
        micView.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.tv_text);
        micHint = (TextView) view.findViewById(R.id.tv_mic_hint);
        translationText = (TextView) view.findViewById(R.id.tv_translation);
        translateHint = (TextView) view.findViewById(R.id.tv_translate_hint);
        translateLayout = view.findViewById(R.id.layout_translate);
        questionCard = view.findViewById(R.id.card_question);
        questionCard.setOnClickListener(this);
        recordingView = view.findViewById(R.id.tv_recording);
        return view;
    }

    /**
     * Can also be called after the view exists to load the next sentence. It needs onCreateView to
     * have run, because resetControls touches its views.
     */
    public void showQuestion(){
        question = host.currentSentence();
        translation = host.currentTranslation();
        resetControls();

        if(question != null){
            textView.setText(question.text, TextView.BufferType.SPANNABLE);


            if(translation != null){
                translationText.setText(translation.text);
            }
        } else{
            // Reports a finish without any recording having been made.
            host.onRecordingFinished(null, 0);
        }
    }

    /**
     * Before each question, returns the translation to its hidden state and the mic hint to the
     * start instruction.
     */
    private void resetControls(){

        translateHint.setVisibility(View.VISIBLE);
        translateLayout.setVisibility(View.GONE);

        recordingView.setVisibility(View.INVISIBLE);
        micHint.setText(R.string.buttonInstruction_startRecord);
    }

    private ReadAloudSentenceRecord question;
    private ReadAloudNativeSentence translation;
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);

        try{
            host = (ReadingHost) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(canContinue()){
            showQuestion();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_mic:
                // Stopping uses question.id to name the recording and casts the activity to
                // ActivityReading, so it needs a current question.
                if(recording){
                    // Both times are cut to whole seconds before subtracting. A start at 100.9 s
                    // and a stop at 104.2 s give 100 and 104, a duration of 4.
                    endTime = System.currentTimeMillis()/1000;
                    duration = endTime - startTime;
                    micHint.setText(R.string.instruction_pleaseWait);
                    recording = false;

                    //We stopped the recording
                    final String recPath = recorder.recordToNewFile(host.getLevel(), question.id, AppPreferences.getUserId(getContext()), (ActivityReading)getActivity());

                    // Cancelled after the file is written and before the host is told.
                    timer.cancel();

                    host.onRecordingFinished(recPath, duration);
                } else{
                    startTime = System.currentTimeMillis()/1000;

                    recordingView.setVisibility(View.VISIBLE);
                    micView.setBackgroundResource(R.drawable.reading_mic_counter);
                    micHint.setText(R.string.buttonInstruction_stopRecord);
                    recorder.startRecording();
                    recording = true;

                    startTimer();
                }
                break;
            case R.id.card_question:
                //Show translation layout
                translateHint.setVisibility(View.GONE);
                translateLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private WavRecorder recorder = new WavRecorder();

    /**
     * The timer field holds this countdown so the stop tap can cancel it.
     */
    private void startTimer(){
        timer = new CountdownTextTimer(question.text, micView).start();
    }

    public interface ReadingHost{
        ReadAloudSentenceRecord currentSentence();
        ReadAloudNativeSentence currentTranslation();
        int getLevel();
        void onRecordingFinished(String recordingPath, long duration);
    }

    /**
     * Calls stopRecording regardless of the recording flag, so a recording still running when the
     * fragment is destroyed is stopped.
     */
    @Override
    public void onDestroy() {
        recorder.stopRecording();
        super.onDestroy();
    }
}
