/*
 * Shows a level ladder in a RecyclerView, with all data taken from the host activity through
 * LadderHost. The host supplies the items, title, background, episode text and current position,
 * and handles clicks. The adapter is built once the activity exists, refreshed on each start, and
 * the list scrolls to the current item on each resume.
 */
package com.torrenia.englishdost4.common.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.adapter.LevelAdapter;
import com.torrenia.englishdost4.common.adapter.dashboard.StatusWrapper;
import com.torrenia.englishdost4.common.model.ValueHolder;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdostlib.util.RecyclerItemTouchListener;

import java.util.List;

public class LadderFragment extends BaseFragment {

    TextView titleView;
    private RecyclerView recyclerView;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grammar_ladder, container, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_ladder_title);
        // Casts the activity to LadderHost, so any host that does not implement it fails here when
        // the view is created.
        rootView.setBackgroundResource(((LadderHost) getActivity()).getBackgroundResId());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupLadder();
    }

    private void setupLadder() {
        setupRecycler();
        showEpisodeInfo();
    }

    private void showEpisodeInfo() {
        Integer episodeNumber = ((LadderHost) getActivity()).getEpisodeNumber();
        String episodeName = ((LadderHost) getActivity()).getEpisodeName();
        // With a null episode number the title is neither shown nor filled.
        if (episodeNumber != null){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(String.format(getResources().getString(R.string.ladder_episode_info),
                    episodeNumber,
                    ((LadderHost) getActivity()).getTotalEpisodes(),
                    episodeName));
        }
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recylerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        setRecyclerAdapter();
    }

    public void setRecyclerAdapter() {
        AnalyticsLogger.debug("FragmentLadder", "setting recycler adapter");
        // Adapter and click handler read the same host list, so item positions must stay matched
        // between them.
        LevelAdapter adapter = new LevelAdapter(getActivity(), ((LadderHost) getActivity()).getLadderItems(), ((LadderHost) getActivity()).getLadderTitle());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Re-reads the host list on every click, so it sees the current items.
                Object clicked = ((LadderHost) getActivity()).getLadderItems().get(position);
                // StatusWrapper rows act as the unlock button; any other item is wrapped in a
                // ValueHolder and opened.
                if (clicked instanceof StatusWrapper) {
                    AnalyticsLogger.debug("unlock", "in click unlock button");
                    ((LadderHost) getActivity()).onUnlockRequested();
                } else {
                    ((LadderHost) getActivity()).openItem(new ValueHolder(clicked));
                }
            }
        }));
    }

    public void scrollToCurrent() {
        int currentPosition = ((LadderHost) getActivity()).getCurrentPosition();
        AnalyticsLogger.debug("FragmentLadder", "scrolling to: " + currentPosition);
        recyclerView.scrollToPosition(currentPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes rows each time the fragment starts, so changes made on other screens appear on
        // return.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onStart's refresh, so the scroll targets the refreshed list.
        scrollToCurrent();
    }

    /**
     * Contract the host activity must meet; getCurrentPosition is used as an adapter position for
     * scrolling.
     */
    public interface LadderHost{

        int getBackgroundResId();

        List<Object> getLadderItems();

        void onUnlockRequested();

        Integer getEpisodeNumber();

        String getEpisodeName();

        int getTotalEpisodes();

        int getCurrentPosition();

        void openItem(ValueHolder clickedItem);

        String getLadderTitle();
    }
}
