/*
 * Shows a point-of-view speaking screen in one of two layouts, chosen by the pointer-mode flag in
 * the fragment arguments, and forwards user actions to the hosting activity through
 * PovSpeakCallbacks. onAttach binds the activity as the callbacks. onCreateView inflates the
 * layout, reads the question from the callbacks and wires the click listener. onActivityCreated
 * then fills the pointer list when in pointer mode. The mic button toggles the recording flag, and
 * starting a recording also switches the screen to its recording look and starts a looping pulse
 * on three icons, which onDestroyView cancels.
 */
package com.torrenia.englishdost4.skills.pointOfView.speak;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.skills.pointOfView.data.SubPointer;
import com.torrenia.englishdost4.skills.pointOfView.pointers.PointerListAdapter;

import java.util.List;

/**
 * A simple fragment subclass.
 * Use the {@link PovSpeakFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PovSpeakFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The hosting activity must implement this, or onAttach fails with a ClassCastException.
     */
    public interface PovSpeakCallbacks {

        void onBack();

        String getPovQuestion();

        List<SubPointer> getPointers();

        void onGuideClicked();

        void onRecordStart();

        void onRecordStop();

    }

    ImageButton backButton;

    TextView questionsText;

    TextView goToGuideButton;


    ImageButton micButton;

    TextView recordText;

    LinearLayout animatingCircle;

    View recordingIconOne;

    View recordingIconTwo;

    View recordingIconThree;

    /**
     * This is a boxed Boolean that starts at false; onClick unboxes it, so it must never be set to
     * null.
     */
    Boolean recording = false;

    /**
     * These three are set by onCreateView only in pointer mode and stay null otherwise, so code
     * that uses them must check isPointerMode first.
     */
    RecyclerView recyclerView;
    View overlayView;
    LinearLayoutManager layoutManager;

    private PovSpeakCallbacks callbacks;

    public PovSpeakFragment() {
        // Required empty public constructor
    }

    private static final String ARG_POINTER_MODE = "pointer_mode";

    /**
     * Holds the running pulse set so that a later start or onDestroyView can cancel it; it is null
     * when no pulse is running.
     */
    private AnimatorSet recordingAnimatorSet;

    /**
     * pointerMode is kept in the fragment's arguments, so each instance keeps its own value and it
     * survives recreation.
     */
    public static PovSpeakFragment newInstance(Boolean pointerMode) {
        PovSpeakFragment fragment = new PovSpeakFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_POINTER_MODE, pointerMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instances must come from newInstance, since the public constructor sets no arguments for
     * this to read.
     */
    private boolean isPointerMode() {
        return getArguments().getBoolean(ARG_POINTER_MODE);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {
            // onCreateView depends on this assignment, because it calls getPovQuestion on the
            // callbacks.
            callbacks = (PovSpeakCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if(canContinue()){

            // The mode is read from the fragment's arguments set in newInstance.
            if(isPointerMode()){

                // The list comes from the host here, after onCreateView has already created
                // recyclerView and layoutManager for this mode.
                List<SubPointer> subPointers = callbacks.getPointers();
                PointerListAdapter adapter = new PointerListAdapter(subPointers);
                attachScrollListener(recyclerView);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);


            }


        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;

        // Only the pointer layout has the overlay and recycler view; the ids looked up after this
        // branch must exist in both layouts.
        if(!isPointerMode()){

            view = inflater.inflate(R.layout.fragment_pov_speak_screen, container, false);

        } else {

            view = inflater.inflate(R.layout.fragment_pov_speak_pointer_screen, container, false);

            overlayView = view.findViewById(R.id.overlay_pointers);

            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);

            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_pov_guide_pointer);

        }

        questionsText = (TextView) view.findViewById(R.id.pov_questions);

        questionsText.setText(callbacks.getPovQuestion());

        goToGuideButton = (TextView) view.findViewById(R.id.pov_go_to_guide);

        micButton = (ImageButton) view.findViewById(R.id.pov_mic_btn);

        backButton = (ImageButton) view.findViewById(R.id.back_ProgressBar);

        recordText =(TextView) view.findViewById(R.id.pov_txt_record);

        animatingCircle = (LinearLayout) view.findViewById(R.id.pov_animating_circle_linear_layout);

        recordingIconOne = view.findViewById(R.id.pov_recording_icon_1);

        recordingIconTwo = view.findViewById(R.id.pov_recording_icon_2);

        recordingIconThree = view.findViewById(R.id.pov_recording_icon_3);

        backButton.setOnClickListener(this);

        goToGuideButton.setOnClickListener(this);

        micButton.setOnClickListener(this);

        return view;

    }

    // Hides the overlay once the last pointer is fully visible.
    private void attachScrollListener(RecyclerView recyclerView){

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // With 5 pointers, the overlay hides when item 4 is fully shown and comes back
                // once scrolling cuts that item off. With no items, both sides are -1 (NO_POSITION
                // and 0 - 1), so the overlay is hidden.
                if(layoutManager.findLastCompletelyVisibleItemPosition()==recyclerView.getAdapter().getItemCount()-1){

                    overlayView.setVisibility(View.GONE);

                }else{

                    overlayView.setVisibility(View.VISIBLE);

                }

            }
        });

    }

    public void startRecordingAnimation(){


        // Each of the three icons animates both scale axes. createPulseAnimator doubles the delays
        // of 0, 100 and 200, so the pulse ripples from icon one to icon three in 200 ms steps.
        ObjectAnimator scaleAnimOneX = createPulseAnimator(recordingIconOne, 0, "scaleX");
        ObjectAnimator scaleAnimTwoX = createPulseAnimator(recordingIconTwo, 100, "scaleX");
        ObjectAnimator scaleAnimThreeX = createPulseAnimator(recordingIconThree, 200, "scaleX");

        ObjectAnimator scaleAnimOneY = createPulseAnimator(recordingIconOne, 0, "scaleY");
        ObjectAnimator scaleAnimTwoY = createPulseAnimator(recordingIconTwo, 100, "scaleY");
        ObjectAnimator scaleAnimThreeY = createPulseAnimator(recordingIconThree, 200, "scaleY");

        // Cancelling the earlier set first keeps repeated starts from stacking endless animators
        // on the same icons.
        if (recordingAnimatorSet != null) {
            recordingAnimatorSet.cancel();
        }

        AnimatorSet animatorSetX = new AnimatorSet();
        recordingAnimatorSet = animatorSetX;

        animatorSetX.playTogether(scaleAnimOneX, scaleAnimTwoX, scaleAnimThreeX, scaleAnimOneY, scaleAnimTwoY, scaleAnimThreeY);

        animatorSetX.start();

    }

    private ObjectAnimator createPulseAnimator(View recordingIcon, int delay, String property){

        float value = 2f;
        // A single target value makes the animator run from the view's current scale to 2x. With
        // REVERSE and INFINITE repeat, it grows for 400 ms, shrinks for 400 ms and never ends on
        // its own. For example, icon two with delay 100 waits 200 ms before its first growth.
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(recordingIcon, property, value);
        scaleAnim.setInterpolator(new FastOutSlowInInterpolator());
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.setDuration(400);
        scaleAnim.setStartDelay(delay*2);
        scaleAnim.setRepeatMode(ValueAnimator.REVERSE);
        return scaleAnim;

    }

    @Override
    public void onDestroyView() {
        // The animators repeat forever, so they are stopped here before the views go away.
        // Clearing the field keeps a later start from cancelling a set that no longer drives any
        // view.
        if (recordingAnimatorSet != null) {
            recordingAnimatorSet.cancel();
            recordingAnimatorSet = null;
        }
        super.onDestroyView();
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.back_ProgressBar:

                callbacks.onBack();

                break;
            case R.id.pov_mic_btn:
                // The flag is set before onRecordStart is called. The guide button is made
                // unclickable and slid down by its measured height, which is 0 if it has not been
                // laid out yet.
                if (!recording){
                    recording = true;
                    callbacks.onRecordStart();
                    goToGuideButton.setClickable(false);
                    recordText.setVisibility(View.INVISIBLE);
                    micButton.setImageResource(R.drawable.pov_recording_progress_btn);
                    animatingCircle.setVisibility(View.VISIBLE);

                    goToGuideButton.animate().setDuration(800).translationY(goToGuideButton.getMeasuredHeight());

                    startRecordingAnimation();

                    // This break keeps the start path from falling through to the stop calls
                    // below.
                    break;
                }
                // A press while recording only calls onRecordStop and clears the flag; the views
                // changed on start and the running pulse stay as they are.
                callbacks.onRecordStop();
                recording = false;
                break;


            case R.id.pov_go_to_guide:
                callbacks.onGuideClicked();
                break;
        }


    }


}
