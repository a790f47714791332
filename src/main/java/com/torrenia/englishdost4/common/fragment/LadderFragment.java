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

/**
 * Shows a list of levels from the host activity, which must implement LadderHost.
 */
public class LadderFragment extends BaseFragment {

    TextView titleView;
    private RecyclerView recyclerView;
    private View rootView;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_grammar_ladder, container, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_ladder_title);
        // The host activity is cast to LadderHost with no check; any other host fails here.
        rootView.setBackgroundResource(((LadderHost) l()).getBackgroundResId());
        return rootView;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        setupLadder();
    }

    private void setupLadder() {
        setupRecycler();
        showEpisodeInfo();
    }

    private void showEpisodeInfo() {
        Integer episodeNumber = ((LadderHost) l()).getEpisodeNumber();
        String episodeName = ((LadderHost) l()).getEpisodeName();
        // A null episode number leaves the title hidden, so no episode info is shown.
        if (episodeNumber != null){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(String.format(m().getString(R.string.ladder_episode_info),
                    episodeNumber,
                    ((LadderHost) l()).getTotalEpisodes(),
                    episodeName));
        }
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recylerView);
        // Fixed size is declared, so item changes do not trigger a relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        setRecyclerAdapter();
    }

    public void setRecyclerAdapter() {
        AnalyticsLogger.debug("FragmentLadder", "setting recycler adapter");
        LevelAdapter adapter = new LevelAdapter(l(), ((LadderHost) l()).getLadderItems(), ((LadderHost) l()).getLadderTitle());
        recyclerView.setAdapter(adapter);
        recyclerView.a(new RecyclerItemTouchListener(l(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes the host's current list, which must match what the
                // adapter shows.
                Object clicked = ((LadderHost) l()).getLadderItems().get(position);
                // A StatusWrapper item is the unlock row, so it asks for an unlock instead of
                // opening an item.
                if (clicked instanceof StatusWrapper) {
                    AnalyticsLogger.debug("unlock", "in click unlock button");
                    ((LadderHost) l()).onUnlockRequested();
                } else {
                    ((LadderHost) l()).openItem(new ValueHolder(clicked));
                }
            }
        }));
    }

    public void scrollToCurrent() {
        int currentPosition = ((LadderHost) l()).getCurrentPosition();
        AnalyticsLogger.debug("FragmentLadder", "scrolling to: " + currentPosition);
        recyclerView.a(currentPosition);
    }

    @Override
    public void e() {
        super.e();
        // The adapter is refreshed whenever the fragment starts, picking up progress made
        // elsewhere.
        recyclerView.getAdapter().d();
    }

    @Override
    public void z() {
        super.z();
        // Scrolls on every resume so the current level stays in view after returning from an
        // exercise.
        scrollToCurrent();
    }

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
