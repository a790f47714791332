/*
 * Shows the points of a point-of-view attempt with buttons to play back audio, continue, retry and
 * share, and forwards each tap to the host through PovResultListener. The host is cast to that
 * listener in onAttach and supplies the points in onCreateView. The play button flips a playing
 * flag that drives the label, the icon and a pulse animation on three icons. updateAudioState and
 * stopPlayback let the host change the playback controls once the views exist.
 */
package com.torrenia.englishdost4.skills.pointOfView.speak;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

// result fragment
public class PovResultFragment extends BaseFragment implements View.OnClickListener {

    Button continueButton;
    Button retryButton;
    ImageButton playButton;
    TextView pointsText;
    TextView shareProgress;
    LinearLayout animatingCircle;
    TextView playLabel;
    View recordingIcon1;
    View recordingIcon2;
    View recordingIcon3;
    AnimatorSet animatorSet;

    /**
     * Tracks whether the play button is in its playing state; onClick toggles it and stopPlayback
     * clears it.
     */
    Boolean playing = false;
    private PovResultListener listener;

    public PovResultFragment() {
        // Required empty public constructor
    }

    /**
     * The flag is stored under audioKeySaved and decides in onCreateView whether the play button
     * starts enabled.
     */
    public static PovResultFragment newInstance(boolean audioKeyPoso) {
        PovResultFragment fragment = new PovResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("audioKeySaved", audioKeyPoso);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws ClassCastException when the host does not implement PovResultListener. The listener
     * must be set here because onCreateView already asks it for the points.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (PovResultListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses playLabel and playButton, so it works only after onCreateView. With no audio, the
     * button shows a disabled icon and ignores taps until the host calls this again with true.
     */
    public void updateAudioState(boolean isAudioKeyPosoAvailable){
        if (isAudioKeyPosoAvailable){
            playLabel.setText(getString(R.string.instruction_yourPointOfView_listen));
            playButton.setClickable(true);
            playButton.setImageResource(R.drawable.pov_icon_play);
        }else {
            playLabel.setText(getString(R.string.label_yourPointOfView_savingAudio));
            playButton.setImageResource(R.drawable.ic_play_btn_disable);
            playButton.setClickable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_pov_result, container, false);
        playButton = (ImageButton) v.findViewById(R.id.pov_play_btn);
        pointsText = (TextView) v.findViewById(R.id.pov_points_txt);
        continueButton = (Button) v.findViewById(R.id.pov_continue_btn);
        retryButton = (Button) v.findViewById(R.id.pov_point_page_retry_btn);
        shareProgress = (TextView) v.findViewById(R.id.pov_share_progress);

        // getPoints is read once here, so the text does not follow later changes to the score.
        pointsText.setText(listener.getPoints() + getString(R.string.pts));

        animatingCircle = (LinearLayout) v.findViewById(R.id.pov_animating_circle_linear_layout);
        recordingIcon1 = v.findViewById(R.id.pov_recording_icon_1);
        recordingIcon2 = v.findViewById(R.id.pov_recording_icon_2);
        recordingIcon3 = v.findViewById(R.id.pov_recording_icon_3);
        playLabel = (TextView)v.findViewById(R.id.pov_txt_play);

        playButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        shareProgress.setOnClickListener(this);

        boolean audioAvailable = getArguments().getBoolean("audioKeySaved");
        updateAudioState(audioAvailable);

        return v;
    }

    /**
     * Ends any previous set and resets the scales first. It then runs six animators together, one
     * per icon and axis, so both axes of each icon stay in step.
     */
    public void startAnimation() {

        resetAnimation();

        // application of animation on icon
        ObjectAnimator recAnim1X = createPulseAnimator(recordingIcon1, 0, "scaleX");
        ObjectAnimator recAnim2X = createPulseAnimator(recordingIcon2, 100, "scaleX");
        ObjectAnimator recAnim3X = createPulseAnimator(recordingIcon3, 200, "scaleX");
        ObjectAnimator recAnim1Y = createPulseAnimator(recordingIcon1, 0, "scaleY");
        ObjectAnimator recAnim2Y = createPulseAnimator(recordingIcon2, 100, "scaleY");
        ObjectAnimator recAnim3Y = createPulseAnimator(recordingIcon3, 200, "scaleY");

        // animator for playanim icon
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(recAnim1X, recAnim2X, recAnim3X, recAnim1Y, recAnim2Y, recAnim3Y);
        animatorSet.start();

    }

    /**
     * end() stops the earlier set, then every scale is set back to 1 so a new pulse starts from
     * normal size.
     */
    private void resetAnimation() {

        if(animatorSet != null)
            animatorSet.end();

        recordingIcon1.setScaleX(1);
        recordingIcon1.setScaleY(1);
        recordingIcon2.setScaleX(1);
        recordingIcon2.setScaleY(1);
        recordingIcon3.setScaleX(1);
        recordingIcon3.setScaleY(1);
    }

    /**
     * Scales the given property, scaleX or scaleY, toward 2 over 400 ms and back, repeating
     * without end. The delay is twice start, so the three icons begin at 0, 200 and 400 ms and
     * pulse one after another.
     */
    private ObjectAnimator createPulseAnimator(View playRecordingIcon, int start, String scaleX) {
        ObjectAnimator recordingAnimation1 = ObjectAnimator.ofFloat(playRecordingIcon, scaleX, 2);
        recordingAnimation1.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        recordingAnimation1.setRepeatCount(ValueAnimator.INFINITE);
        recordingAnimation1.setDuration(400);
        recordingAnimation1.setStartDelay(start*2);
        recordingAnimation1.setRepeatMode(ValueAnimator.REVERSE);
        return recordingAnimation1;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.pov_play_btn:

                // Starting updates the views before calling onPlayStarted. Stopping calls
                // onPlayStopped first, then restores the play icon and label. The animator set is
                // not ended here; the next startAnimation ends it.
                if (!playing) {
                    playing = true;
                    playButton.setImageResource(R.drawable.ic_pov_playing_button);
                    playLabel.setVisibility(View.INVISIBLE);
                    animatingCircle.setVisibility(View.VISIBLE);
                    startAnimation();
                    listener.onPlayStarted();
                } else {
                    listener.onPlayStopped();
                    playButton.setImageResource(R.drawable.pov_icon_play);
                    animatingCircle.setVisibility(View.INVISIBLE);
                    playLabel.setVisibility(View.VISIBLE);
                    playing = false;
                }
                break;

            case R.id.pov_continue_btn:
                listener.onContinue();
                break;

            case R.id.pov_point_page_retry_btn:
                listener.onRetry();
                break;

            case R.id.pov_share_progress:
                listener.onShare();
                break;
        }
    }

    /**
     * Resets the same views and flag as a second tap on play, but does not call onPlayStopped and
     * does not end the animator set.
     */
    public void stopPlayback() {
        playButton.setImageResource(R.drawable.pov_icon_play);
        animatingCircle.setVisibility(View.INVISIBLE);
        playLabel.setVisibility(View.VISIBLE);
        playing = false;
    }

    /**
     * getPoints feeds the points text; the other methods are called from onClick, one per button
     * or play state.
     */
    public interface PovResultListener {
        void onContinue();
        void onRetry();
        void onShare();
        void onPlayStarted();
        void onPlayStopped();

        int getPoints();
    }
}
