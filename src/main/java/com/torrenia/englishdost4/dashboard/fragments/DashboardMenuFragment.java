/*
 * Shows the dashboard menu of twelve rows and a points label, forwarding each row tap to a
 * matching MenuListener method on the host activity. onAttach captures the host as the listener,
 * onCreateView wires the rows to this fragment's onClick, and onActivityCreated fills in the
 * points total. That relies on the fragment lifecycle calling them in that order, so listener and
 * pointsView are both set. The fragment holds no menu state of its own; what each entry does is up
 * to the host.
 */
package com.torrenia.englishdost4.dashboard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

import java.util.Locale;

public class DashboardMenuFragment extends BaseFragment implements View.OnClickListener{

    private MenuListener listener;
    /**
     * Assigned in onCreateView and filled in onActivityCreated.
     */
    TextView pointsView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement MenuListener fails here at attach time rather than on
            // the first tap.
            listener = (MenuListener) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_menu, container, false);
        view.findViewById(R.id.new_dashboard_settings).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_home).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_profile).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_progress).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_leaderboard).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_dictionary).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_story).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_invite).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_rate_us).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_unlock_levels).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_privacy).setOnClickListener(this);
        view.findViewById(R.id.new_dashboard_help).setOnClickListener(this);
        pointsView = (TextView)view.findViewById(R.id.new_dashboard_points);
        pointsView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The number is formatted with Locale.ENGLISH so its digits stay ASCII whatever the device
        // locale; 1250 points shows as "1250 Points".
        if (isAdded()) {
            pointsView.setText(String.format(Locale.ENGLISH, "%d", listener.getPoints()) + " Points");
        }
    }

    @Override
    public void onClick(View view) {
        // Each of the twelve row IDs maps to exactly one listener call.
        switch (view.getId()) {
            case R.id.new_dashboard_home:
                listener.openHome();
                break;
            case R.id.new_dashboard_profile:
                listener.openProfile();
                break;
            case R.id.new_dashboard_progress:
                listener.openProgress();
                break;
            case R.id.new_dashboard_leaderboard:
                listener.openLeaderboard();
                break;
            case R.id.new_dashboard_dictionary:
                listener.openDictionary();
                break;
            case R.id.new_dashboard_story:
                listener.openStory();
                break;
            case R.id.new_dashboard_unlock_levels:
                listener.openUnlockLevels();
                break;
            case R.id.new_dashboard_settings:
                listener.openSettings();
                break;
            case R.id.new_dashboard_help:
                listener.openHelp();
                break;
            case R.id.new_dashboard_invite:
                listener.openInvite();
                break;
            case R.id.new_dashboard_rate_us:
                listener.openRateUs();
                break;
            case R.id.new_dashboard_privacy:
                listener.openPrivacy();
                break;

        }
    }

    /**
     * Implemented by the host activity; getPoints supplies the number shown in the points label.
     */
    public interface MenuListener {
        void openHome();

        void openProfile();

        void openProgress();

        void openDictionary();

        void openStory();

        void openLeaderboard();

        void openInvite();

        void openRateUs();

        void openPrivacy();

        void openHelp();

        void openUnlockLevels();

        void openSettings();

        long getPoints();
    }
}
