/*
 * Shows a percentage score and a matching message after a periodic test, and passes the continue
 * and report taps to the host activity. newInstance stores the score in the arguments, and
 * onCreateView reads it back through showPoints. onAttach casts the host to
 * PeriodicTestResultListener, which onClick then calls.
 */
package com.torrenia.englishdost4.skills.pointOfView.speak;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class PeriodicTestResultFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_POINTS = "KEY_POINTS";

    TextView pointsText;
    private PeriodicTestResultListener listener;
    private TextView messageText;

    public interface PeriodicTestResultListener{
        void onResultContinue();
        void onReport();
    }

    public PeriodicTestResultFragment() {
        // Required empty public constructor
    }

    public static PeriodicTestResultFragment newInstance(double points) {

        Bundle args = new Bundle();
        args.putDouble(KEY_POINTS, points);

        PeriodicTestResultFragment periodicTestResultFragment = new PeriodicTestResultFragment();
        periodicTestResultFragment.setArguments(args);

        return periodicTestResultFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_periodic_test_result, container, false);

        View continueBtn = v.findViewById(R.id.btn_continue);
        continueBtn.setOnClickListener(this);

        messageText = (TextView) v.findViewById(R.id.tv_message);
        pointsText = (TextView) v.findViewById(R.id.points_txt);

        View tvReportMessage = v.findViewById(R.id.tv_periodic_test_report_message);
        tvReportMessage.setOnClickListener(this);


        showPoints(pointsText);

        return v;
    }

    /**
     * The score is truncated to an int, shown with a percent sign, and divided by 10 to pick a
     * message. For example, 87.9 shows 87% and selects index 8. A missing argument reads as 0.
     */
    private void showPoints(TextView pointsTxt){
        int points = (int) getArguments().getDouble(KEY_POINTS, 0d);

        pointsTxt.setText(points +"%");

        showMessage(points/10);
    }

    /**
     * An index past the end of the array, such as 10 for a score of 100 when the array has ten
     * entries, falls back to the first message. So does a negative index, which comes from a score
     * of -10 or lower.
     */
    private void showMessage(int index) {

        try{
            String[] messages = getResources().getStringArray(R.array.periodic_test_result_message);
            messageText.setText(messages[index]);
        }catch (ArrayIndexOutOfBoundsException e){
            String[] messages = getResources().getStringArray(R.array.periodic_test_result_message);
            messageText.setText(messages[0]);
        }

    }

    /**
     * Any other view id is ignored. listener is set in onAttach, which runs before the views
     * exist, so it is present whenever these clicks arrive.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btn_continue:
                listener.onResultContinue();
                break;
            case R.id.tv_periodic_test_report_message:
                listener.onReport();
                break;
        }
    }

    /**
     * Fails with ClassCastException when the host context does not implement
     * PeriodicTestResultListener.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try {
            listener = (PeriodicTestResultListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }
}
