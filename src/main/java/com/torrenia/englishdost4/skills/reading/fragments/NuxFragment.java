/*
 * Runs the first-run reading practice. The first tap on the mic starts a WAV recording and a
 * countdown on the mic view. A second tap cancels the countdown, writes the recording to a file
 * and hands its path to the host through NuxHost.onResult. The recording flag decides which branch
 * a tap takes. Instruction prompts appear only when a CustomViewFragment has been supplied through
 * setTextHighlighter; without one, recording still works. The host must implement NuxHost and also
 * Finishable, which the file write needs.
 */
package com.torrenia.englishdost4.skills.reading.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.fragment.CustomViewFragment;
import com.torrenia.englishdost4.common.utils.WavRecorder;
import com.torrenia.englishdost4.common.utils.loading.Finishable;
import com.torrenia.englishdost4.skills.storyRetell.timer.CountdownTextTimer;

public class NuxFragment extends BaseFragment implements View.OnClickListener{
    private boolean recording = false;
    /**
     * Assigned only when a recording starts, and cancelled only in the stopping branch.
     */
    CountDownTimer timer;

    public static NuxFragment newInstance() {
        return new NuxFragment();
    }

    private TextView micView, textView;
    private CustomViewFragment textHighlighter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_nux, container, false);
        micView = (TextView) view.findViewById(R.id.tv_mic);
        micView.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.tv_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(textHighlighter != null){
            String startRecord = getString(R.string.buttonInstruction_startRecord);
            showPrompt(startRecord);
        }
    }

    /**
     * Requires textHighlighter to be non-null; both callers check it first.
     */
    private void showPrompt(String instruction){
        textHighlighter.resetCustomView();
        textHighlighter.highlightView(micView, 1, instruction, 1);
        textHighlighter.unhighlightView(textView, 2, "", 1);


        textHighlighter.hideCustomView();
    }

    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);

        try{
            listener = (NuxHost) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_mic:
                // The countdown started with this recording is cancelled before the file is
                // written and reported.
                if(recording){
                    timer.cancel();
                    finishRecording();
                } else{
                    if(textHighlighter != null){
                        String stopRecord = getString(R.string.buttonInstruction_stopRecord);
                        showPrompt(stopRecord);
                    }

                    micView.setBackgroundResource(R.drawable.reading_mic_counter);

                    // The countdown starts just before the recorder does.
                    startCountdown();
                    recorder.startRecording();

                    recording = true;
                }
                break;
        }
    }

    private void startCountdown() {
        String string = getResources().getString(R.string.label_readAloud_NUX_story);
        timer = new CountdownTextTimer(string, micView).start();
    }

    /**
     * Clears the flag before writing, so the next tap starts a new recording rather than trying to
     * stop again. The host activity is cast to Finishable here.
     */
    private void finishRecording(){
        recording = false;
        final String recPath = recorder.recordToNewFile(0, -1, "1", (Finishable) getActivity());
        listener.onResult(recPath);
    }

    private WavRecorder recorder = new WavRecorder();

    private NuxHost listener;
    public interface NuxHost{
        void onResult(String recordingPath);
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

    /**
     * Must be set before onResume for the start prompt to appear. It may be left unset.
     */
    public void setTextHighlighter(CustomViewFragment textHighlighter) {
        this.textHighlighter = textHighlighter;
    }
}
