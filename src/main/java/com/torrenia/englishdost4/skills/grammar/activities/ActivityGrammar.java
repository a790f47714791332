/*
 * Runs one grammar level. It loads the level's intro content, badge, stored score and a random set
 * of swipe cards in the background, then shows the intro, then a progress header with the
 * swipe-card exercise, and finally grades the attempt and shows the score. Level data flows
 * through inherited fields (introContent, cards, completionState, quitEnabled) that fetchData
 * fills and later screens read. onCardsEnded with a GrammarCardsEndedEvent checks the result
 * against the level's pass percentage, advances the saved current level on a qualifying pass, and
 * saves the Score record through finishLevel. Quit and continue paths return to the ladder with
 * CLEAR_TOP.
 */
package com.torrenia.englishdost4.skills.grammar.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks.NavigationListener;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.fragments.ProgressBarFragment;
import com.torrenia.englishdost4.common.fragments.ShareContentFactory;
import com.torrenia.englishdost4.common.db.Badge;
import com.torrenia.englishdost4.common.db.Score;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdostlib.task.BackgroundTask;
import com.torrenia.englishdost4.skills.grammar.event.GrammarEventState;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdost4.skills.grammar.db.GrammarLevel;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarCardsEndedEvent;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarIntroFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarIntroFragment.IntroHost;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarScoreFragment;
import com.torrenia.englishdost4.skills.grammar.ui.GrammarScoreFragment.GrammarScoreHost;
import com.torrenia.englishdost4.skills.grammar.ui.SwipeCardsFragment;
import com.torrenia.englishdost4.skills.grammar.ui.SwipeCardsFragment.SwipeCardsHost;

import java.util.Collections;

public class ActivityGrammar extends BaseLearningActivity
		implements ProgressBarFragment.ProgressBarListener,
		NavigationListener, SwipeCardsHost, IntroHost, GrammarScoreHost {

	private boolean dataLoaded;
	private Integer levelNumber;
	private Score levelScore;
	private Fragment grammarFragment, headerFragment;
	private GrammarIntroFragment introFragment;
	private Badge badge;
	private int lastBadgeId = 0; // keep track of the last badge id.

	/**
	 * Correct answers and total questions from the last GrammarCardsEndedEvent, kept so showScore
	 * can pass them to the score fragment.
	 */
	private int correctCount;
	private int totalQuestions;

	public ActivityGrammar() {
		super();
		// Tag list used by the base class; the exercise fragment is added under this same tag,
		// which resetGrammarCards also looks up.
		fragmentTags = Collections.singletonList("FragmentGrammar");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grammar);
		// Level to play, taken from the launching intent; defaults to 1.
		levelNumber = getIntent().getIntExtra("level", 1);
		dataLoaded = false;
		GenericFragment genericFragment = new GenericFragment();
		replaceFragmentWithTransition(genericFragment, R.id.container_main);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!dataLoaded) {
			loadData();
		}
	}

	@SuppressWarnings("unchecked")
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
							loadConversation(1);
							GrammarLevel.load(getApplicationContext(),
									levelNumber).copyTo(introContent);
							badge = Badge.queryForLevel(getApplicationContext(), levelNumber);
							levelScore = Score.queryForId(getApplicationContext(),
									"GrammarLevel", levelNumber);
							// The last badge id is looked up only when this level has a badge with
							// a positive id.
							if (badge != null && badge.id > 0)
								lastBadgeId = Badge.queryForLastBadgeId(getApplicationContext());
							AnalyticsLogger.logDebug("ActivityGrammar", "level: " + introContent);
							// Cards are cleared before adding, so a repeated load does not stack a
							// second set on the first.
							cards.clear();

							cards.addAll(GrammarActivityTinder.fetchRandom(getApplicationContext(),
									introContent.numQn, levelNumber, true));
							AnalyticsLogger.logDebug("ActivityGrammar", "tinders: " + cards);
						} catch (Exception e) {
							AnalyticsLogger.getInstance(getApplicationContext()).reportError(e);
							AnalyticsLogger.logError("ActivityGrammar", "error fetching data", e);
						}
						// Returns true even after a logged failure, so the intro is shown with
						// whatever was loaded.
						return true;
					}

					public void handleResult(Boolean result) {
						if (quitEnabled) {
							showIntroScreen();
							dataLoaded = true;
						}
					}
				}
		);
	}


	private void showIntroScreen() {
		introFragment = new GrammarIntroFragment();
		replaceFragmentWithTransition(introFragment, R.id.container_main,
				"FragmentGrammarIntro");

		AnalyticsLogger.getInstance(getApplicationContext())
				.logContentSelected("ActivityGrammar", "RIGHT_WRONG", "FragmentGrammarIntro", levelNumber);
	}

	public void showExerciseScreens() {
		// The progress header is sized from cards.size(), the number of cards actually loaded.
		headerFragment = ProgressBarFragment.newInstance(cards.size());
		grammarFragment = new SwipeCardsFragment();

		replaceFragmentWithTransition(headerFragment, R.id.container_header, "HEADER");
		replaceFragmentWithTransition(grammarFragment, R.id.container_main, "FragmentGrammar");

		AnalyticsLogger.getInstance(getApplicationContext())
				.logContentSelected("ActivityGrammar", "RIGHT_WRONG", "FragmentGrammar", levelNumber);
	}


	@Override
	public void onIntroContinue() {
		showExerciseScreens();
	}

	@Override
	public void onCardsEnded(GrammarCardsEndedEvent event) {
		// Exercise and header are removed with commitAllowingStateLoss, so the removal goes
		// through even after the activity state has been saved.
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.remove(grammarFragment);
		ft.remove(headerFragment);
		ft.commitAllowingStateLoss();

		correctCount = event.totalCorrect;
		totalQuestions = event.totalQues;

		int currentLevel = AppPreferences.getPreferences(getApplicationContext())
				.getInt("CURRENT_LEVEL", 1);
		// Pass test: for 10 questions and passPerc 70 the bar is 10*70/100.0 = 7.0, so 7 correct
		// passes and 6 fails; with 0 questions the attempt always fails.
		if (totalQuestions > 0 && correctCount >= totalQuestions * introContent.passPerc / 100.0) {
			completionState = 3;
			AnalyticsLogger.getInstance(getApplicationContext())
					.logComplete("ActivityGrammar", "RIGHT_WRONG", "FragmentGrammar",
							levelNumber, true);
			AppPreferences.getFreeLadderLevel(this);
			// The level advances only when the saved current level is not past this one, so
			// replaying an earlier level never moves the saved level.
			if (currentLevel <= levelNumber) {
				AnalyticsLogger.getInstance(getApplicationContext())
						.logLevelUp("ActivityGrammar", "RIGHT_WRONG", "FragmentGrammar",
								levelNumber+1);

				saveCurrentLevel(levelNumber + 1);
				AppPreferences.incrementDailyCounter(this, "WEEKLY_GRAMMAR_LEVELS");
				onIntroFinished();
			}
			// A pass needs at least one question, so the ratio is always a number here.
			finishLevel(event.totalPoints, ((double) correctCount) / (double) totalQuestions, true);
		} else {
			completionState = 2;
			AnalyticsLogger.getInstance(getApplicationContext())
					.logComplete("ActivityGrammar", "RIGHT_WRONG", "FragmentGrammar",
							levelNumber, false);
			// A failed attempt with no questions records a ratio of 0.0 instead of dividing by
			// zero.
			finishLevel(event.totalPoints, totalQuestions > 0
					? ((double) correctCount) / (double) totalQuestions : 0.0, false);
		}
	}

	@Override
	public void onCardsEnded(GrammarEventState event) {
		// An active event sends the player to the remedial activity for this same level and closes
		// this one; otherwise the learning-end handler runs with 1.
		if(event.active){
			Intent intent = new Intent(getApplicationContext(), ActivityGrammarRemedial.class);
			intent.putExtra("level", levelNumber);
			startActivity(intent);
			finish();
		} else {
			onLearningEnd(1);
		}

	}


	@Override
	public void onContinue() {
		Intent i = new Intent(getApplicationContext(), ActivityGrammarLadder.class);
		// CLEAR_TOP reuses a ladder already in the task and drops the activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	public void onShareScore(int totalPoints) {
		// The share fragment is added on top rather than replacing, under the tag that
		// dismissShareFragment looks for.
		addFragment(ShareContentFactory.createShareContent(String.valueOf(totalPoints)),
				R.id.container_main, "fragment_share");
	}

	private void showScore(int totalPoints) {
		replaceFragmentWithTransition(
				GrammarScoreFragment.newInstance(correctCount, totalQuestions, totalPoints, introContent.passPerc),
				R.id.container_main);
	}

	private void finishLevel(int points, double percentage, boolean success) {

		// A placeholder replaces the main container first; showScore then replaces it again with
		// the score fragment.
		replaceFragmentWithTransition(new GenericFragment(), R.id.container_main);
		// With no stored Score row this is the first attempt: a new row is built with attempts 1,
		// and both score and highScore are set to this ratio.
		if (levelScore == null) {
			levelScore = new Score();
			levelScore.type = "GrammarLevel";
			levelScore.id = levelNumber;
			levelScore.passed = success;
			levelScore.points = points;
			levelScore.attempts = 1;
			levelScore.highScore = percentage;
			levelScore.score = percentage;
			levelScore.created = System.currentTimeMillis();
			levelScore.updated = System.currentTimeMillis();
			saveScore(levelScore);

			showScore(levelScore.points);
			addUserPoints(levelScore.points);

		} else {
			// On a repeat attempt highScore keeps the larger ratio (0.8 stored and 0.6 now stays
			// 0.8), and passed stays true once set. Points and score take this attempt's values,
			// and attempts grows by one.
			double highscore = levelScore.highScore > percentage ?
					levelScore.highScore : percentage;
			boolean alreadyPassed = levelScore.passed ? levelScore.passed : success;
			showScore(points);

			levelScore.points = points;
			levelScore.passed = alreadyPassed;
			levelScore.score = percentage;
			levelScore.highScore = highscore;
			levelScore.attempts = levelScore.attempts + 1;
			levelScore.updated = System.currentTimeMillis();
			saveScore(levelScore);
			// User points are added on every attempt, whether passed or failed.
			addUserPoints(points);
		}
	}

	@Override
	public void onRoundFinished(EventGrammarProgress e) {
		AnalyticsLogger.logDebug("daaata", "insideGrammar");
		Fragment header = this.getSupportFragmentManager().findFragmentByTag("HEADER");

		// Progress goes to the header while it is attached; otherwise the swipe cards are asked to
		// reset.
		if (header != null && header instanceof ProgressBarFragment && header.isAdded()) {
			((ProgressBarFragment) header).updateProgress(e);
		} else
			resetGrammarCards();
	}

	@Override
	public void goBack() {
		super.onBackPressed();
	}

	@Override
	public void onResetRequested() {
		resetGrammarCards();
	}

	private void resetGrammarCards() {

		SwipeCardsFragment fragment = (SwipeCardsFragment) this.getSupportFragmentManager()
				.findFragmentByTag("FragmentGrammar");
		// The reset runs only when the exercise fragment exists and is attached.
		if (fragment != null && fragment.isAdded()) {
			fragment.resetCardsIfAnswered();
		}
	}

	@Override
	protected int getContainerId() {
		return R.id.container_main;
	}


	@Override
	public void onBackPressed() {
		// Back first closes an open share fragment and stops there; only when none is open is the
		// back press logged and passed on.
		if (dismissShareFragment()) return;

		AnalyticsLogger.getInstance(getApplicationContext())
				.logSystemBackPressed("ActivityGrammar", "RIGHT_WRONG", "FragmentQuitDialog", levelNumber);
		super.onBackPressed();
	}

	private boolean dismissShareFragment() {
		//remove share fragment from stack
		Fragment f = getSupportFragmentManager().findFragmentByTag("fragment_share");
		if (f != null) {
			getSupportFragmentManager().beginTransaction().remove(f).commit();
			return true;
		}
		return false;
	}

	@Override
	public void onQuitConfirmed() {
		AnalyticsLogger.getInstance(getApplicationContext())
				.logIncomplete("ActivityGrammar", "RIGHT_WRONG", "FragmentQuitDialog", levelNumber);
		Intent nextActivity = new Intent(getApplicationContext(), ActivityGrammarLadder.class);
		nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(nextActivity);
		finish();
	}

	@Override
	public void onQuitCancelled() {
		dismissQuitDialog();
	}

	@Override
	public boolean canLeave() {
		return dataLoaded;
	}


	@Override
	public int getExperienceLevel() {
		return levelNumber;
	}

	@Override
	public String getScreenName() {
		return "WEEKLY_GRAMMAR_TIME";
	}

	@Override
	public String getScreenTitle() {
		return "TOTAL_GRAMMAR_TIME";
	}

	@Override
	public Integer getIconResId() {
		return 1;
	}
}
