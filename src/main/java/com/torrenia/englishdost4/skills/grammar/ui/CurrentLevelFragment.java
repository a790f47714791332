/*
 * Shows the player's current badge and level, and hands control back to the host activity when
 * Continue is tapped. The host activity must implement CurrentLevelHost, because the fragment
 * casts getActivity() to it both when building the view and on click. The badge icon is drawn only
 * when the badge id stored in preferences matches the host's badge. The level text falls back to
 * an all-levels-completed message when the host has no current level.
 */
package com.torrenia.englishdost4.skills.grammar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.Badge;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.BadgeResources;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevel;

/**
 * Shows which level we are at to the user
 */

public class CurrentLevelFragment extends BaseFragment implements View.OnClickListener {

    private ImageView badgeImage;
    private TextView levelText;
    private Button continueButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSta) {
        View v = inflater.inflate(R.layout.fragment_current_level, container, false);
        badgeImage = (ImageView) v.findViewById(R.id.iv_badge_image);
        levelText = (TextView) v.findViewById(R.id.tv_current_level);
        continueButton = (Button) v.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);

        // Defaults to 0 when no badge has been stored yet.
        int badgeId = AppPreferences.getPreferences(getActivity()).getInt
                ("CURRENT_BADGE", 0);
        // Fields declared in an interface are implicitly static and final, so listener.badge is
        // the one Badge shared by every host, not a per-activity value.
        CurrentLevelHost listener = (CurrentLevelHost) getActivity();
        if (listener.badge.id == badgeId) {
            // The icon lookup returns -1 for an id with no icon, which leaves the layout's default
            // image in place.
            int resource = BadgeResources.badgeIcons.get(badgeId, -1);
            if (resource != -1)
                badgeImage.setImageResource(resource);
        }
        // A null level is taken to mean every level is done.
        GrammarLevel level = ((CurrentLevelHost) getActivity()).getCurrentLevel();
        if (level != null) {
            // The level's rowId fills the format placeholder in txt_current_level.
            levelText.setText(String.format(getString(R.string.txt_current_level), level.rowId));
        } else {
            levelText.setText(getString(R.string.all_levels_completed));
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                ((CurrentLevelHost) getActivity()).onContinue();
                break;
            default:
                break;
        }
    }


    /**
     * Contract for the host activity; a host that does not implement it makes the casts in
     * onCreateView and onClick throw ClassCastException.
     */
    public interface CurrentLevelHost {
        GrammarLevel getCurrentLevel();

        void onContinue();

        Badge badge = new Badge();
    }
}
