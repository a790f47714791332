/*
 * Shows a four-tab bottom bar, numbered 1 learn, 2 practice, 3 story and 4 menu, and reports taps
 * to the host activity through TabListener. The starting tab comes from the KEY_TAB argument set
 * by newInstance. It is only highlighted, without resetting the other tabs or calling the
 * listener. A tap goes through one select method, which records the number, greys every tab,
 * highlights the chosen one and then notifies the host. The host must implement TabListener, and
 * the select methods need onCreateView to have run so the tab views exist.
 */
package com.torrenia.englishdost4.dashboard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;

public class DashboardBottomNavFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private View learnTab;
    private View menuTab;
    private View storyTab;
    private View practiceTab;

    private TabListener tabListener;
    /**
     * Set only by the select methods; the argument-based starting tab leaves it at 1.
     */
    private int selectedTab = 1;

    /**
     * Use this factory so getArguments is non-null when selectTabFromArguments reads it without a
     * check.
     */
    public static DashboardBottomNavFragment newInstance(int tab) {
        DashboardBottomNavFragment fragment = new DashboardBottomNavFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("KEY_TAB", tab);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bottom_navbar, container, false);

        learnTab = rootView.findViewById(R.id.layout_learn);
        practiceTab = rootView.findViewById(R.id.layout_practice);
        storyTab = rootView.findViewById(R.id.layout_story);
        menuTab = rootView.findViewById(R.id.layout_menu);
        learnTab.setOnClickListener(this);
        practiceTab.setOnClickListener(this);
        storyTab.setOnClickListener(this);
        menuTab.setOnClickListener(this);

        selectTabFromArguments();
        return rootView;
    }

    private void selectTabFromArguments() {
        // Missing or unknown values, such as 0 or 5, fall to the default and highlight learn.
        switch (getArguments().getInt("KEY_TAB", 1)) {
            case 2: {
                highlightTab(practiceTab, R.id.tv_practice, R.id.iv_practice);
            }
            break;
            case 3: {
                highlightTab(storyTab, R.id.tv_story, R.id.iv_story);
            }
            break;
            case 4: {
                highlightTab(menuTab, R.id.tv_menu, R.id.iv_menu);
            }
            break;
            default: {
                highlightTab(learnTab, R.id.tv_learn, R.id.iv_learn);
            }
            break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_learn: {
                selectLearnTab();
            }
            break;
            case R.id.layout_practice: {
                selectPracticeTab();
            }
            break;
            case R.id.layout_story: {
                selectStoryTab();
            }
            break;
            case R.id.layout_menu: {
                selectMenuTab();
            }
            break;
            default:
                break;

        }
    }

    /**
     * Public so callers outside the fragment can switch tabs. It still calls onTabSelected, so the
     * host is told about a switch made in code too.
     */
    public void selectLearnTab() {
        selectedTab = 1;
        resetTabs();
        highlightTab(learnTab, R.id.tv_learn, R.id.iv_learn);
        tabListener.onTabSelected(selectedTab);
    }

    private void selectPracticeTab() {
        selectedTab = 2;
        resetTabs();
        highlightTab(practiceTab, R.id.tv_practice, R.id.iv_practice);
        tabListener.onTabSelected(selectedTab);
    }

    private void selectStoryTab() {
        selectedTab = 3;
        resetTabs();
        highlightTab(storyTab, R.id.tv_story, R.id.iv_story);
        tabListener.onTabSelected(selectedTab);
    }

    public void selectMenuTab() {
        selectedTab = 4;
        resetTabs();
        highlightTab(menuTab, R.id.tv_menu, R.id.iv_menu);
        tabListener.onTabSelected(selectedTab);
    }


    /**
     * Sets every icon to the grey tint and clears each label's selected state, leaving no tab
     * highlighted until highlightTab runs.
     */
    public void resetTabs() {
        ImageView learnIcon = (ImageView) learnTab.findViewById(R.id.iv_learn);
        learnIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorGreyDashboard));
        View learnText = learnTab.findViewById(R.id.tv_learn);
        learnText.setSelected(false);

        ImageView practiceIcon = (ImageView) practiceTab.findViewById(R.id.iv_practice);
        practiceIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorGreyDashboard));
        View practiceText = practiceTab.findViewById(R.id.tv_practice);
        practiceText.setSelected(false);

        ImageView storyIcon = (ImageView) storyTab.findViewById(R.id.iv_story);
        storyIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorGreyDashboard));
        View storyText = storyTab.findViewById(R.id.tv_story);
        storyText.setSelected(false);

        ImageView menuIcon = (ImageView) menuTab.findViewById(R.id.iv_menu);
        menuIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorGreyDashboard));
        View menuText = menuTab.findViewById(R.id.tv_menu);
        menuText.setSelected(false);

    }

    /**
     * Marks the label selected and tints the icon blue. It does not clear the other tabs, so
     * callers reset them first.
     */
    private void highlightTab(View tab, int textId, int imageId) {
        View tabText = tab.findViewById(textId);
        tabText.setSelected(true);

        ImageView tabIcon = (ImageView) tab.findViewById(imageId);
        tabIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBlueBg));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time if the host does not implement TabListener, so later taps can
            // call the listener without a null check.
            tabListener = (TabListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DataCommunicator interface");
        }
    }

    public interface TabListener {
        void onTabSelected(int tab);
    }
}
