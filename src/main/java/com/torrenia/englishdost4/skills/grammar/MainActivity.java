/*
 * Landing screen for the grammar skill. It shows a placeholder fragment and, on the first resume,
 * loads the saved badge and current level off the main thread. It then either shows the
 * current-level fragment or goes straight to the grammar ladder. The loaded badge is written into
 * the static CurrentLevelHost.badge, and the loaded level is kept for getCurrentLevel. The
 * dataLoaded flag makes the load run once per activity instance rather than on every resume.
 */
package com.torrenia.englishdost4.skills.grammar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.db.Badge;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.LevelLauncher;
import com.torrenia.englishdost4.games.conversation.fragments.EpisodeIntroFragment.EpisodeIntroListener;
import com.torrenia.englishdost4.skills.grammar.activities.ActivityGrammarLadder;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevel;
import com.torrenia.englishdost4.skills.grammar.ui.CurrentLevelFragment;
import com.torrenia.englishdost4.skills.grammar.ui.CurrentLevelFragment.CurrentLevelHost;
import com.torrenia.englishdostlib.task.BackgroundTask;

public class MainActivity extends ActivityBase implements EpisodeIntroListener, CurrentLevelHost {


	/**
	 * Set once a load result has been handled; until then each onResume starts a new load.
	 */
	private boolean dataLoaded;
	private GrammarLevel grammarLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		dataLoaded=false;
		GenericFragment genericFragment=new GenericFragment();
		// A placeholder fragment fills the container while the background load runs.
		replaceFragmentWithTransition(genericFragment, R.id.containerFragment);

	}

	@Override
	public void onResume() {
		super.onResume();
		if(!dataLoaded){
			loadData();
		}
	}

	private void loadData() {
		new BackgroundTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				new BackgroundTask.Job() {

					@Override
					public void onResult(Object result) {
						handleResult((Boolean) result);
					}

					@Override
					public Object compute() {
						return fetchData();
					}

					public Boolean fetchData() {
						try {
							int badgeId = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_BADGE", 0);
							AnalyticsLogger.logDebug("MainActivity", "badgeID: "+ badgeId);
							// The shared badge id is reset to 0 first, so with no stored badge, or
							// a query that throws before copyTo, the result handler sees no badge
							// and goes to the ladder.
							CurrentLevelHost.badge.id = 0;
							if (badgeId > 0){
								Badge.queryForId(getApplicationContext(), badgeId).copyTo(CurrentLevelHost.badge);
							}
							int level = AppPreferences.getPreferences(getApplicationContext()).getInt("CURRENT_LEVEL", 1);
							grammarLevel = GrammarLevel.load(getApplicationContext(), level);
							AnalyticsLogger.logDebug("MainActivity", "level: "+ grammarLevel);
						} catch (Exception e) {
							AnalyticsLogger.getInstance(getApplicationContext()).reportError(e);
							AnalyticsLogger.logError("MainActivity", "error fetching data", e);
						}
						// True is returned even after a logged failure, so the result handler
						// always runs; grammarLevel may then be left unset.
						return true;
					}

					public void handleResult(Boolean result) {
						// Nothing is shown unless the inherited quitEnabled flag is set;
						// dataLoaded also stays false then, so the next resume loads again.
						if(quitEnabled){
							completionState = -1;
							dataLoaded=true;
							if (CurrentLevelHost.badge.id > 0) {
								AnalyticsLogger.getInstance(getApplicationContext()).
										logContentSelected("MainActivity", "LANDING_PAGE", null, null);
								replaceFragmentWithTransition(new CurrentLevelFragment(), R.id.containerFragment);
							} else {
								onContinue();
							}
						}

					}
				}
		);
	}

	@Override
	public void onContinue() {
		Intent i = new Intent(getApplicationContext(), ActivityGrammarLadder.class);
		startActivity(i);
		// finish removes this landing screen, so going back from the ladder does not return here.
		finish();
	}
	@Override
	public GrammarLevel getCurrentLevel() {
		return grammarLevel;
	}

	@Override
	public void onIntroFinished() {
		LevelLauncher.startFirstLevel(this);
	}
}
