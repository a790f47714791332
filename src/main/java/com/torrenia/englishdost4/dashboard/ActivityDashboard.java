/*
 * Runs the main dashboard screen: a bottom navigation bar, tabbed fragments in the main container,
 * and launchers for every exercise and menu screen. On the first resume it loads unlock conditions
 * and level totals on a background thread, then builds the two exercise lists the tabs read, swaps
 * in the first tab, and sets dataSynced. Every later resume only repeats the remote sync. That
 * sync signs in to Firebase with a server-issued token when no user is signed in, writes profile
 * and progress counters from preferences, then pushes a mentor summary to the user node and to
 * each active mentor in a static background job.
 */
package com.torrenia.englishdost4.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.torrenia.englishdost4.MyApplication;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.fragments.PaymentFragment;
import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.db.ExerciseName;
import com.torrenia.englishdost4.common.db.LearningGoal;
import com.torrenia.englishdost4.common.db.SqliteHelperDynamic;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.common.utils.LanguageUtils;
import com.torrenia.englishdost4.common.utils.QueryCounter;
import com.torrenia.englishdost4.dashboard.fragments.DashboardBottomNavFragment;
import com.torrenia.englishdost4.dashboard.fragments.DashboardMenuFragment;
import com.torrenia.englishdost4.dashboard.fragments.ExerciseFragment;
import com.torrenia.englishdost4.dashboard.fragments.SettingsBottomSheet;
import com.torrenia.englishdost4.dashboard.fragments.SettingsFragment;
import com.torrenia.englishdost4.dashboard.fragments.StoryDashboardFragment;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversation;
import com.torrenia.englishdost4.games.conversation.activities.ActivityConversationLadder;
import com.torrenia.englishdost4.games.conversation.data.ConversationNative;
import com.torrenia.englishdost4.games.conversation.data.ConversationUnlockCondition;
import com.torrenia.englishdost4.games.movieTranslate.ActivityMovieTranslate;
import com.torrenia.englishdost4.navigationitems.ats.ActivityAts;
import com.torrenia.englishdost4.navigationitems.dictionary.ActivityDictionary;
import com.torrenia.englishdost4.navigationitems.invite.activities.ActivityInvite;
import com.torrenia.englishdost4.navigationitems.leaderboard.ActivityLeaderboard;
import com.torrenia.englishdost4.navigationitems.overallProgress.ActivityOverallProgress;
import com.torrenia.englishdost4.navigationitems.profile.activities.ActivityAuthentication;
import com.torrenia.englishdost4.navigationitems.profile.activities.ActivityProfile;
import com.torrenia.englishdost4.navigationitems.shortStory.ActivityShortStory;
import com.torrenia.englishdost4.revision.grammarRevision.ActivityGrammarRevision;
import com.torrenia.englishdost4.revision.vocabularyRevision.ActivityVocabRevision;
import com.torrenia.englishdost4.skills.interview.activities.ActivityInterviewLadder;
import com.torrenia.englishdost4.skills.periodicTest.activities.ActivityPeriodicTest;
import com.torrenia.englishdost4.skills.pointOfView.activities.ActivityPovStart;
import com.torrenia.englishdost4.skills.reading.activities.ActivityReadAloudLadder;
import com.torrenia.englishdost4.skills.readingComprehension.activities.ActivityRCLadder;
import com.torrenia.englishdost4.skills.storyRetell.activities.ActivityStoryRetellLadder;
import com.torrenia.englishdost4.skills.vocabulary.activities.ActivityVocabLadder;
import com.torrenia.englishdostlib.util.NetworkUtils;
import com.torrenia.englishdostlib.util.SessionPrefs;
import com.torrenia.englishdostlib.dto.ExerciseData;
import com.torrenia.englishdostlib.dto.ExerciseProgress;
import com.torrenia.englishdostlib.dto.MentorData;
import com.torrenia.englishdostlib.dto.User;
import com.torrenia.englishdostlib.dto.UserAuthenticated;
import com.torrenia.englishdostlib.task.BackgroundTask;
import com.torrenia.englishdostlib.task.BackgroundTask.Job;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.helpshift.support.Support;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for its navigation, menu, settings, language, story and exercise fragments,
 * so those fragments get their data and trigger navigation only through the overrides below.
 */
public class ActivityDashboard extends BaseLearningActivity
		implements PaymentFragment.PaymentListener, DashboardBottomNavFragment.TabListener, DashboardMenuFragment.MenuListener, SettingsFragment.SettingsListener, SettingsBottomSheet.LanguageListener, StoryDashboardFragment.StoryDashboardListener,
		ExerciseFragment.ExerciseListener {

	private static final String TAG = "ActivityDashboard";

	
	/**
	 * Stays false until the first background load finishes in onResult; it decides whether
	 * onResume loads or only syncs, and it is what canLeave reports.
	 */
	private boolean dataSynced;
	/**
	 * Set by the first back press and cleared by exitResetTask, so only a second press within the
	 * delay finishes the activity.
	 */
	private boolean exitPending;
	private final Runnable exitResetTask = new Runnable() {
		@Override
		public void run() {
			exitPending = false;
		}
	};
	/**
	 * Created in onCreate and used only to post and cancel exitResetTask.
	 */
	private Handler handler;
	private DashboardMenuFragment homeFragment;
	private ExerciseFragment vocabFragment;
	private ExerciseFragment vocabRevisionFragment;
	/**
	 * Reused by the menu launchers for the intent they start; onExerciseSelected declares its own
	 * local of the same name instead.
	 */
	private Intent pendingIntent;
	/**
	 * Written on the background thread in loadExerciseData and read by getStoryTitle; it stays
	 * null until that load runs or when the lookup finds nothing.
	 */
	ConversationNative conversationCache;
	// free ladder exercise data
	private int grammarLevel, readAloudLevel, storyRetellLevel, povLevel, grammarRevisionLevel, periodicTestLevel;
	/**
	 * The level and points of each exercise are copied from the matching unlock condition, with
	 * the condition's level and diff values. Exercises with no pending condition keep their last
	 * values, zero at first.
	 */
	private int grammarPoints, readAloudPoints, storyRetellPoints, povPoints, grammarRevisionPoints, periodicTestPoints;

	// level ladders data
	private int vocabTotalLevels, vocabRevisionTotalLevels, interviewTotalLevels, readingComprehensionTotalLevels, movieTotalLevels;
	/**
	 * Filled by buildExerciseList with at most six entries, one per exercise id 1, 4, 5, 6, 7 and
	 * 12. The same list object is handed to the first tab and to the mentor sync job.
	 */
	private List<ExerciseName> exerciseNames = new ArrayList<>(6);
	/**
	 * Filled by buildLevelList with four level ladders, plus the movie ladder for Hindi or Kannada
	 * users.
	 */
	private List<ExerciseName> levelNames = new ArrayList<>(6);

	private StoryDashboardFragment progressFragment;

	private SharedPreferences prefs;
	private DashboardBottomNavFragment navbarFragment;
	BottomSheetDialogFragment languageDialog;
	/**
	 * Set from the launching intent; restartForSettings sets it so the new instance lands on the
	 * settings screen instead of the first tab.
	 */
	boolean openSettings = false;

	/**
	 * Boxes each int in order, so {2, 0, 5} becomes [2, 0, 5]; an empty array gives an empty list
	 * and a null array gives null rather than an empty list.
	 */
	private static List<Integer> toIntList(int[] input) {
	    List<Integer> output;
	    if (input == null) {
            output = null;
        } else {
            output = new ArrayList<>();
            for (int i = 0; i < input.length; i++) {
                output.add(Integer.valueOf(input[i]));
            }
        }
        return output;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_navigation);
		prefs = AppPreferences.getPreferences(this);

		// The extra is read only when the intent carries a bundle; otherwise openSettings keeps
		// its false default.
		if (getIntent().getExtras() != null) {
			openSettings = getIntent().getBooleanExtra("OPEN_SETTINGS",false);
		}

		// Must run before any screen reads the milestone start time.
		ensureMilestoneStart();
		handler = new Handler();

		// Tab 1 is the one the navbar starts on, matching the first tab fragment that
		// loadExerciseData later swaps in.
		navbarFragment = DashboardBottomNavFragment.newInstance(1);

		replaceFragmentWithTransition(navbarFragment, R.id.container_navbar);
		// A placeholder fills the main container until the background load finishes and onResult
		// replaces it.
		replaceFragmentWithTransition(new GenericFragment(), R.id.container_main);
	}
	
	private void ensureMilestoneStart() {
		// -1 is the default for a missing key, so the start time is written only once, on the
		// first launch, and later launches keep it.
		if (AppPreferences.getPreferences(this).getLong("MILESTONE_START_TIME", -1) == -1) {
			AppPreferences.setMilestoneStartTime(System.currentTimeMillis(), this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The first resume does the full load, which itself ends with a sync; later resumes, for
		// example after returning from an exercise, only push progress again.
		if (!dataSynced) {
			loadExerciseData();
		}else{
			authenticateAndSync();

		}
	}

	private void loadExerciseData() {
		// compute runs on the thread pool and onResult runs after it, so the list building and
		// fragment swaps happen only once every field below has been set.
		new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Job() {

			@Override
			public Object compute() {
				try {
					// Loads the conversation data for index 0 and its unlock conditions into the
					// inherited conversationConditions list that the loop below reads.
					loadConversation(0);
					// Past the last conversation no conditions are loaded: none are pending.
					if (conversationConditions == null) conversationConditions = new ArrayList<>();
					for (ConversationUnlockCondition cond : conversationConditions) {
						// Exercise ids other than 1, 4, 5, 6, 7 and 12 are ignored here and in
						// buildExerciseList.
						switch (cond.exercise) {
						case 1:
							grammarLevel = cond.level;
							grammarPoints = cond.diff;
							break;
						case 4:
							readAloudLevel = cond.level;
							readAloudPoints = cond.diff;
							break;
						case 5:
							grammarRevisionLevel = cond.level;
							grammarRevisionPoints = cond.diff;
							break;
						case 6:
							storyRetellLevel = cond.level;
							storyRetellPoints = cond.diff;
							break;
						case 7:
							povLevel = cond.level;
							povPoints = cond.diff;
							break;
						case 12:
							periodicTestLevel = cond.level;
							periodicTestPoints = cond.diff;
							break;
						}
					}

					vocabTotalLevels = BaseTable.querySize(ActivityDashboard.this, "VocabLevel");
					// The vocabulary revision ladder is sized from the same VocabLevel table as
					// the vocabulary ladder.
					vocabRevisionTotalLevels = BaseTable.querySize(ActivityDashboard.this, "VocabLevel");
					interviewTotalLevels = BaseTable.querySize(ActivityDashboard.this, "InterviewPreparation");
					readingComprehensionTotalLevels = BaseTable.querySize(ActivityDashboard.this, "ReadingComprehension");
					// The movie ladder is counted in a separate named database file rather than
					// the default one.
					movieTotalLevels = BaseTable.querySize(ActivityDashboard.this, "englishdost_hindi.db", "MovieTranslate");

					// Looks up the conversation at the level getCurrentLevel picks; its name
					// becomes the story title.
					conversationCache = ConversationNative.findById(getApplicationContext(), getCurrentLevel());
				} catch (Exception e) {
					AnalyticsLogger.getInstance(ActivityDashboard.this).reportError(e);
				}
				// Without a bundle the completed exercise is passed as -1; otherwise it is the id
				// from the intent, checked against the next conversation level, the stored level +
				// 1.
				AppUtils.checkAndCompleteTrackingExercise(getIntent().getExtras() != null ? getCompletedExercise() : -1,
						AppPreferences.getCurrentConversationLevel(ActivityDashboard.this) + 1,
						ActivityDashboard.this);
				return null;
			}

			@Override
			public void onResult(Object obj) {
				// Both lists must be built before any tab fragment asks for them.
				buildExerciseList();
				authenticateAndSync();
				buildLevelList();
				if(openSettings){
					navbarFragment.selectMenuTab();
					replaceFragmentWithTransition(new SettingsFragment(), R.id.container_main);
					// Open settings fragment
				}else {
					// The tag lets the fragment manager find the first tab fragment again later.
					replaceFragmentWithTransition(getVocabFragment(), R.id.container_main, "FragmentDashboard");
				}

				// Set last, so canLeave and onResume treat the load as finished only after the
				// lists and first fragment are in place.
				dataSynced = true;
			}
		});
	}

	/**
	 * Falls back one level when the stored level is not unlocked yet. For example, a stored level
	 * 5 that is still locked gives 4, while an unlocked 5 stays 5.
	 */
	private int getCurrentLevel() {
		int level = AppPreferences.getCurrentConversationLevel(this);
		if (!AppUtils.isLevelUnlocked(this, level)) {
			level = level - 1;
		}
		return level;
	}

	/**
	 * Created once and kept, so returning to tab 1 reuses the same fragment; the argument 1 is
	 * what marks it as the first-tab variant.
	 */
	private Fragment getVocabFragment() {
		if (vocabFragment == null)
			vocabFragment = ExerciseFragment.newInstance(1);
		return vocabFragment;
	}

	/**
	 * Same lazy caching as the first tab, with argument 2.
	 */
	private Fragment getVocabRevisionFragment() {
		if (vocabRevisionFragment == null)
			vocabRevisionFragment = ExerciseFragment.newInstance(2);
		return vocabRevisionFragment;
	}

	public Fragment getMenuFragment() {
		if (homeFragment == null)
			homeFragment = new DashboardMenuFragment();
		return homeFragment;
	}

	/**
	 * Once the free ladder is exhausted, all six exercises are listed in a fixed order. Otherwise
	 * only the exercises that still have a pending unlock condition appear, in the order of those
	 * conditions.
	 */
	private void buildExerciseList() {
		exerciseNames.clear();
		if (AppUtils.isFreeLadderExhausted(this)) {
			exerciseNames.add(new ExerciseName(this, 1, grammarLevel, grammarPoints, R.drawable.ic_grammar, isCompletedExercise(1)));
			exerciseNames.add(new ExerciseName(this, 4, readAloudLevel, readAloudPoints, R.drawable.ic_read_aloud, isCompletedExercise(4)));
			exerciseNames.add(new ExerciseName(this, 5, grammarRevisionLevel, grammarRevisionPoints, R.drawable.ic_grammar_rev, isCompletedExercise(5)));
			exerciseNames.add(new ExerciseName(this, 6, storyRetellLevel, storyRetellPoints, R.drawable.ic_story_retell, isCompletedExercise(6)));
			exerciseNames.add(new ExerciseName(this, 7, povLevel, povPoints, R.drawable.ic_point_of_view, isCompletedExercise(7)));
			exerciseNames.add(new ExerciseName(this, 12, periodicTestLevel, periodicTestPoints, R.drawable.ic_periodic_test,
					isCompletedExercise(12)));
		} else {
			// Relies on conversationConditions being non-null, which loadExerciseData ensures
			// after a load that finishes without error.
			for (ConversationUnlockCondition cond : conversationConditions) {
				switch (cond.exercise) {
				case 1:
					exerciseNames.add(new ExerciseName(this, 1, grammarLevel, grammarPoints, R.drawable.ic_grammar, isCompletedExercise(1)));
					break;
				case 4:
					exerciseNames.add(new ExerciseName(this, 4, readAloudLevel, readAloudPoints, R.drawable.ic_read_aloud, isCompletedExercise(4)));
					break;
				case 5:
					exerciseNames
							.add(new ExerciseName(this, 5, grammarRevisionLevel, grammarRevisionPoints, R.drawable.ic_grammar_rev, isCompletedExercise(5)));
					break;
				case 6:
					exerciseNames.add(new ExerciseName(this, 6, storyRetellLevel, storyRetellPoints, R.drawable.ic_story_retell, isCompletedExercise(6)));
					break;
				case 7:
					exerciseNames.add(new ExerciseName(this, 7, povLevel, povPoints, R.drawable.ic_point_of_view, isCompletedExercise(7)));
					break;
				case 12:
					exerciseNames.add(new ExerciseName(this, 12, periodicTestLevel, periodicTestPoints, R.drawable.ic_periodic_test, isCompletedExercise(12)));
					break;
				}
			}
		}
	}

	/**
	 * Marks a card as just completed only when the launching intent carries that exercise id. The
	 * default -1 from getCompletedExercise never matches a real id.
	 */
	private boolean isCompletedExercise(int exercise) {
		return getIntent().getExtras() != null && getCompletedExercise() == exercise;
	}

	private int getCompletedExercise() {
		return getIntent().getIntExtra("completed_exercise", -1);
	}

	private void buildLevelList() {
		// Each ladder level defaults to 1 when the key is missing, meaning no level has been
		// played.
		int currentVocabLevel = prefs.getInt("CURRENT_VOCAB_LEVEL", 1);
		int currentVocabRevisionLevel = prefs.getInt("CURRENT_VOCAB_REVISION_LEVEL", 1);
		int currentInterviewLevel = prefs.getInt("CURRENT_INTERVIEW_LEVEL", 1);
		int currentReadingComprehensionLevel = prefs.getInt("CURRENT_READING_COMPREHENSION_LEVEL", 1);
		// The movie ladder's position comes from QueryCounter rather than from preferences.
		int currentMovieLevel = QueryCounter.getQueryCount(this);

		levelNames.clear();
		levelNames.add(new ExerciseName(3, getString(R.string.label_vocabulary_heading), currentVocabLevel, vocabTotalLevels,
				R.drawable.ic_vocab));
		levelNames.add(new ExerciseName(8, getString(R.string.label_vocabularyRevision_heading), currentVocabRevisionLevel,
				vocabRevisionTotalLevels, R.drawable.ic_grammar_rev));
		levelNames.add(new ExerciseName(9, getString(R.string.label_interviewPrep_heading), currentInterviewLevel,
				interviewTotalLevels, R.drawable.ic_interview_prep));
		levelNames.add(new ExerciseName(10, getString(R.string.label_readingComprehension_heading),
				currentReadingComprehensionLevel, readingComprehensionTotalLevels, R.drawable.ic_reading_comprehension));

		// The movie ladder, id 11, is offered only for Hindi or Kannada users; other languages get
		// four ladders.
		if (LanguageUtils.usesHindiOrKannada(this)) {
			levelNames.add(new ExerciseName(11, getString(R.string.label_movieBreak_heading), currentMovieLevel, movieTotalLevels,
					R.drawable.ic_angrezi_bollywood));
		}
	}

	@Override
	public List<ExerciseName> getFirstTabExercises() {
		return exerciseNames;
	}

	@Override
	public List<ExerciseName> getSecondTabExercises() {
		return levelNames;
	}

	@Override
	public void onTabSelected(int menuItem) {
		switch (menuItem) {
		case 1:
			replaceFragmentWithTransition(getVocabFragment(), R.id.container_main);
			break;
		case 2:
			replaceFragmentWithTransition(getVocabRevisionFragment(), R.id.container_main);
			break;
		case 3:
			replaceFragmentWithTransition(getProgressFragment(), R.id.container_main);
			break;
		case 4:
			replaceFragmentWithTransition(getMenuFragment(), R.id.container_main);
			break;
		}
	}

	@Override
	public void onExerciseSelected(int type) {
		// Sets the inherited currentTab field to 4 before the exercise launches.
		currentTab = 4;
		// Tracking is queued before the free-ladder check, so a goal row is started even when the
		// payment screen is shown instead.
		trackExercise(type);
		if (AppUtils.isFreeLadderExhausted(this)) {
			// Added on top of the current fragment rather than replacing it; onBackPressed looks
			// it up by this tag.
			addFragment(new PaymentFragment(), R.id.container_main, "FragmentPayment");
		} else {
			Intent pendingIntent = null;
			switch (type) {
			case 1:
				// Grammar is opened through the inherited openGrammar and leaves pendingIntent
				// null, so nothing more is started below.
				openGrammar();
				break;
			case 2:
				pendingIntent = new Intent(this, ActivityConversationLadder.class);
				break;
			case 3:
				pendingIntent = new Intent(this, ActivityVocabLadder.class);
				break;
			case 4:
				pendingIntent = new Intent(this, ActivityReadAloudLadder.class);
				break;
			case 5:
				// The stored value is the next level to play, so subtracting 1 gives the last
				// level finished. With a stored 3, the last finished level is 2: a
				// grammarRevisionLevel of 3 opens revision, while 2 or lower starts nothing.
				int lastLevelCompleted = prefs.getInt("CURRENT_GRAMMAR_REVISION_LEVEL", 1) - 1;
				if (grammarRevisionLevel - lastLevelCompleted > 0) {
					pendingIntent = new Intent(this, ActivityGrammarRevision.class);
				}
				break;
			case 6:
				pendingIntent = new Intent(this, ActivityStoryRetellLadder.class);
				break;
			case 7:
				pendingIntent = new Intent(this, ActivityPovStart.class);
				break;
			case 8:
				pendingIntent = new Intent(this, ActivityVocabRevision.class);
				break;
			case 9:
				pendingIntent = new Intent(this, ActivityInterviewLadder.class);
				break;
			case 10:
				pendingIntent = new Intent(this, ActivityRCLadder.class);
				break;
			case 11:
				pendingIntent = new Intent(this, ActivityMovieTranslate.class);
				break;
			case 12:
				pendingIntent = new Intent(this, ActivityPeriodicTest.class);
				break;
			}
			if (pendingIntent != null) {
				// Clears the whole task, so the dashboard is removed and the exercise becomes the
				// only activity in it; coming back needs a fresh dashboard launch.
				pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				this.startActivity(pendingIntent);
			}
		}
	}

	/**
	 * Records when the user first started an exercise at the next conversation level (the stored
	 * level + 1). A row is inserted only if none exists yet, so repeated taps do not reset the
	 * start time.
	 */
	private void trackExercise(final int exerciseId) {
		new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Job() {
			@Override
			public Object compute() {
				// The query runs on the thread pool, and the cursor is closed on both paths below.
				Cursor cursor = AppUtils.queryExerciseTimeSpent(exerciseId, AppPreferences.getCurrentConversationLevel(ActivityDashboard.this) + 1, ActivityDashboard.this);
				// not yet tracked
				if (!cursor.moveToFirst()) {
					// The end time is stored as -1, and the goal records the unlocked condition +
					// 1.
					LearningGoal goal = LearningGoal.create(AppPreferences.getSessionNumber(ActivityDashboard.this), exerciseId, System.currentTimeMillis(), -1,
							AppPreferences.getUnlockedConversationCondition(ActivityDashboard.this) + 1);
					AnalyticsLogger.logDebug("ActivityDashboard", "Start tracking exercise : " + exerciseId);
					saveLearningGoal(goal);
				}
				cursor.close();
				return null;
			}
		});
	}

	private void saveLearningGoal(LearningGoal type) {
		// Writes through the shared helper instance; the database is not closed here.
		SqliteHelperDynamic instance = SqliteHelperDynamic.getInstance(this);
		SQLiteDatabase database = instance.getWritableDatabase();
		LearningGoal.insertRow(type, database);
	}

	@Override
	public long getPoints() {
		// Points default to 0 when the key has never been written.
		return AppPreferences.getPreferences(this).getLong("POINTS", 0);
	}

	@Override
	public void openSettings() {
		// A new settings fragment is made on each call rather than cached like the tab fragments.
		replaceFragmentWithTransition(new SettingsFragment(), R.id.container_main);
	}

	@Override
	public void openHome() {
		navbarFragment.selectLearnTab();
	}

	@Override
	public void openProfile() {
		// The profile screen needs both a signed-in Firebase user and a stored phone number;
		// missing either sends the user to authentication instead.
		if (FirebaseAuth.getInstance().getCurrentUser() != null && !SessionPrefs.getPhoneNumber(this).equals("")) {
			startActivity(new Intent(this, ActivityProfile.class));
		} else {
			startActivity(new Intent(this, ActivityAuthentication.class));
		}
	}

	@Override
	public void openRateUs() {
		// Opens the store listing for this package; on a device with no app that handles the
		// market scheme, a toast is shown instead of crashing.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(this, "Error:Couldn't open playstore", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void openInvite() {
		pendingIntent = new Intent(this, ActivityInvite.class);
		startActivity(pendingIntent);
	}

	@Override
	public void openProgress() {
		pendingIntent = new Intent(this, ActivityOverallProgress.class);
		pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(pendingIntent);
	}

	@Override
	public void openStory() {
		pendingIntent = new Intent(this, ActivityShortStory.class);
		pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(pendingIntent);
	}

	@Override
	public void openDictionary() {
		pendingIntent = new Intent(this, ActivityDictionary.class);
		pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(pendingIntent);
	}

	@Override
	public void openLeaderboard() {
		pendingIntent = new Intent(this, ActivityLeaderboard.class);
		pendingIntent.putExtra("hamburger", true);
		startActivity(pendingIntent);
	}

	@Override
	public void openUnlockLevels() {
		pendingIntent = new Intent(this, ActivityAts.class);
		// Passes ALL_UNLOCKED only when every ladder is already unlocked, so the unlock screen can
		// tell that case apart.
		if (AppPreferences.getPreferences(getApplicationContext()).getBoolean("LADDER_UNLOCKED_ALL", false)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ALL_UNLOCKED", true);
			pendingIntent.putExtras(bundle);
		}
		pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(pendingIntent);
	}

	@Override
	public void openPrivacy() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacy_policy))));
	}

	@Override
	public void openHelp() {
		// Opens the help FAQ list through the Helpshift support library.
		Support.showFAQs(this);
	}

	@Override
	protected int getContainerId() {
		return R.id.container_main;
	}

	@Override
	public void onBackPressed() {
		// While the payment fragment is visible, back re-runs the inherited showPaymentFragment
		// instead of counting toward exit.
		Fragment pendingFragment = getSupportFragmentManager().findFragmentByTag("FragmentPayment");
		if (pendingFragment != null && pendingFragment.isVisible()) {
			showPaymentFragment();
			return;
		}

		// A second back press within 10 seconds of the first finishes the activity. After that,
		// exitResetTask clears the flag and the next press only shows the toast again.
		if (exitPending) {
			finish();
		} else {
			exitPending = true;
			Toast.makeText(this, getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();
			handler.postDelayed(exitResetTask, 10000L);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removes the pending reset so the runnable does not fire after the activity is gone.
			handler.removeCallbacks(exitResetTask);
		}
	}

	public Fragment getProgressFragment() {
		if (progressFragment == null) {
			progressFragment = new StoryDashboardFragment();
		}
		return progressFragment;
	}

	@Override
	public String getStoryName() {
		return CharacterData.getCharacterName(this);
	}

	/**
	 * Null until loadExerciseData sets conversationCache, or when its lookup found no row.
	 */
	@Override
	public String getStoryTitle() {
		return conversationCache == null ? null : conversationCache.name;
	}

	@Override
	public void onStartClicked() {
		// After the free ladder is used up, start leads to the inherited free-levels-finished
		// screen instead of a conversation.
		if (AppUtils.isFreeLadderExhausted(this)) {
			openFreeLevelsFinished();
		} else {
			startConversation();
		}
	}

	private void startConversation() {
		Intent i = new Intent(this, ActivityConversation.class);
		// Uses the same fallback as the story title, so the conversation started matches the one
		// named on the dashboard.
		i.putExtra("LEVEL", getCurrentLevel());
		startActivity(i);
	}

	@Override
	public boolean canLeave() {
		// Reports false until the first background load has finished.
		return dataSynced;
	}

	private void authenticateAndSync() {
		// With no signed-in user, the stored user id is sent to the app's server to obtain a
		// custom token. Only a 200 response continues to sign-in; any other code or a network
		// failure is just logged, and the next resume tries again.
		if (FirebaseAuth.getInstance().getCurrentUser() == null) {
			AnalyticsLogger.logDebug(TAG, "firebase not authenticated! authenticating");
			MyApplication application = (MyApplication) this.getApplication();
			String userId = AppPreferences.getUserId(this);
			application.getRetrofitService().authenticateUser(new User(null, userId, null, null)).enqueue(
					new Callback<UserAuthenticated>() {
				@Override
				public void onResponse(Call<UserAuthenticated> call, final Response<UserAuthenticated> response) {
					AnalyticsLogger.logDebug(TAG, "token generated " + response.code() + " : " + String.valueOf(response.body()));
					if (response.code() == 200) {
						FirebaseAuth auth = FirebaseAuth.getInstance();
						String token = response.body().getJwtToken();
						// onComplete fires whether sign-in succeeds or fails, and the sync is
						// called in both cases.
						auth.signInWithCustomToken(token).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
							@Override
							public void onComplete(Task<AuthResult> task) {
								AnalyticsLogger.logDebug(TAG, " --> firebase authenticated, syncing data");
								syncUserData();
							}
						});
					}
				}

				@Override
				public void onFailure(Call<UserAuthenticated> call, Throwable t) {
					AnalyticsLogger.logError(TAG, "failed to generate token", t);
				}
			});
		} else {
			AnalyticsLogger.logDebug(TAG, "firebase authenticated, syncing data");
			syncUserData();
		}
	}

	/**
	 * Each setValue is an independent write to the user's node. Values come from preferences with
	 * the defaults shown, for example 1 for unlocked conversation level and -1 for unlock strategy
	 * type.
	 */
	private void syncUserData() {
		DatabaseReference reference = AppUtils.getUserReference(this);
		reference.child("profile").child("created").setValue(Long.valueOf(prefs.getLong("USER_CREATED", 0)));
		reference.child("profile").child("updated").setValue(Long.valueOf(System.currentTimeMillis()));
		reference.child("profile").child("originalAppVersion").setValue(Integer.valueOf(prefs.getInt("ORIGINAL_APP_VERSION", 0)));
		reference.child("profile").child("currentAppVersion").setValue(Integer.valueOf(MyApplication.versionCode));
		reference.child("profile").child("phone").setValue(AppPreferences.getPhoneNumber(this));

		DatabaseReference progress = reference.child("progress");

		// sync ladder level details
		progress.child("FREE_LADDER_LEVEL").setValue(Integer.valueOf(AppPreferences.getFreeLadderLevel(this)));
		progress.child("LADDER_UNLOCKED_ALL").setValue(Boolean.valueOf(prefs.getBoolean("LADDER_UNLOCKED_ALL", false)));
		progress.child("UNLOCKED_CONVERSATION_LEVEL").setValue(Integer.valueOf(prefs.getInt("UNLOCKED_CONVERSATION_LEVEL", 1)));
		progress.child("UNLOCKED_CONVERSATION_CONDITION").setValue(
				Integer.valueOf(prefs.getInt("UNLOCKED_CONVERSATION_CONDITION", 1)));
		progress.child("UNLOCK_STRATEGY").setValue(Integer.valueOf(prefs.getInt("UNLOCK_STRATEGY", 1)));
		progress.child("UNLOCK_STRATEGY_TYPE").setValue(Integer.valueOf(prefs.getInt("UNLOCK_STRATEGY_TYPE", -1)));

		// These are read through AppPreferences.getCounter, which holds the next level to play
		// rather than the last one finished.
		progress.child("CURRENT_CONVERSATION_LEVEL").setValue(
				Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_CONVERSATION_LEVEL")));
		progress.child("CURRENT_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_LEVEL")));
		progress.child("CURRENT_INTERVIEW_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_INTERVIEW_LEVEL")));
		progress.child("CURRENT_POV_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_POV_LEVEL")));
		progress.child("CURRENT_VOCAB_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_VOCAB_LEVEL")));
		progress.child("CURRENT_VOCAB_REVISION_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_VOCAB_REVISION_LEVEL")));
		progress.child("CURRENT_GRAMMAR_REVISION_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_GRAMMAR_REVISION_LEVEL")));
		progress.child("CURRENT_READ_ALOUD_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_READ_ALOUD_LEVEL")));
		progress.child("CURRENT_READING_COMPREHENSION_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_READING_COMPREHENSION_LEVEL")));
		progress.child("CURRENT_STORY_RETELL_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "CURRENT_STORY_RETELL_LEVEL")));
		progress.child("SHORT_STORY_CUR_EPISODE").setValue(Integer.valueOf(AppPreferences.getCounter(this, "SHORT_STORY_CUR_EPISODE")));
		progress.child("PERIODIC_TEST_GRAMMAR_LEVEL").setValue(Integer.valueOf(AppPreferences.getCounter(this, "PERIODIC_TEST_GRAMMAR_LEVEL")));
		// The mentor summary is built after the direct writes, in a background job that reads the
		// current exerciseNames.
		syncMentorData(reference);
		// Keeps this user's node cached and synced locally once it has been touched.
		reference.keepSynced(true);
	}

	@Override
	public void openAppLanguage() {
		// Both language pickers share the same field and bottom sheet class, and differ only in
		// the mode string passed to newInstance.
		languageDialog = SettingsBottomSheet.newInstance("language");
		languageDialog.show(getSupportFragmentManager(), languageDialog.getTag());
	}

	@Override
	public void openInterfaceLanguage() {
		languageDialog = SettingsBottomSheet.newInstance("Interface_language");
		languageDialog.show(getSupportFragmentManager(), languageDialog.getTag());

	}

	@Override
	public void navigateUp() {
		onSupportNavigateUp();
	}

	@Override
	public void onNativeLanguageSelected(String type) {
		// Stores the choice, then opens a new dashboard so the new language takes effect on
		// settings.
		LanguageUtils.setNativeLanguage(this, type);
		restartForSettings();
	}

	private void restartForSettings() {
		// The extra makes the new instance open settings and select the menu tab once its load
		// finishes; this instance is not finished here.
		Intent intent = new Intent(this, ActivityDashboard.class);
		intent.putExtra("OPEN_SETTINGS", true);
		startActivity(intent);
	}

	@Override
	public void onInterfaceLanguageSelected(String type) {
		LanguageUtils.setInterfaceLanguage(this, type);
		restartForSettings();
	}

	/**
	 * Static and holding only weak references to the preferences and the context, so a slow job
	 * does not keep a destroyed activity alive; compute does nothing once either has been cleared.
	 */
	private static class MentorDataSyncTask extends Job {
		private final WeakReference<SharedPreferences> prefsRef;
		private final WeakReference<Context> contextRef;
		private final DatabaseReference firebaseRef;
		/**
		 * The activity's own exerciseNames list, not a copy, so it reflects whatever the activity
		 * last built.
		 */
		private final List<ExerciseName> exerciseList;

		MentorDataSyncTask(WeakReference<SharedPreferences> prefsRef, WeakReference<Context> contextRef,
				DatabaseReference firebaseRef, List<ExerciseName> exerciseNames) {
			this.prefsRef = prefsRef;
			this.contextRef = contextRef;
			this.firebaseRef = firebaseRef;
			this.exerciseList = exerciseNames;
		}

		@Override
		public Object compute() {
			if (isReady()) {
				// Total level counts are read from the local tables for each exercise, with the
				// conversation count taken from the character's own database file.
				int grammarTotalLevels = BaseTable.querySize(contextRef.get(), "GrammarLevel");
				int conversationTotalLevels = BaseTable.querySize(contextRef.get(), CharacterData.getDbName(contextRef.get()), "Conversation");
				int readAloudTotalLevels = BaseTable.querySize(contextRef.get(), "ReadAloudLevel");
				int vocabTotalLevels = BaseTable.querySize(contextRef.get(), "VocabLevel");
				int storyRetellTotalLevels = BaseTable.querySize(contextRef.get(), "StoryRetell");
				int povTotalLevels = BaseTable.querySize(contextRef.get(), "POVMainQuestions");
				int interviewTotalLevels = BaseTable.querySize(contextRef.get(), "InterviewPreparation");
				int readingComprehensionTotalLevels = BaseTable.querySize(contextRef.get(), "ReadingComprehension");

				MentorData data = new MentorData(AppPreferences.getUserId(contextRef.get()));
				// Points are stored as a long and narrowed to int here.
				data.points = (int) prefsRef.get().getLong("POINTS", 0);
				data.totalSessions = prefsRef.get().getInt("SESSION_NUMBER", 1);
				data.totalTime = prefsRef.get().getInt("TOTAL_APP_TIME", 0);
				data.goalProgress = buildGoalProgress();
				data.weeklySessions = toIntList(AppPreferences.getDailyCounts(contextRef.get(), "WEEKLY_SESSIONS"));
				data.weeklyTime = toIntList(AppPreferences.getDailyCounts(contextRef.get(), "WEEKLY_TOTAL_TIME"));

				data.exerciseData = new ArrayList<>();
				data.exerciseData.add(buildExerciseData("Grammar", grammarTotalLevels, "CURRENT_LEVEL", "TOTAL_GRAMMAR_TIME",
						"WEEKLY_GRAMMAR_LEVELS", "WEEKLY_GRAMMAR_TIME"));
				data.exerciseData.add(buildExerciseData("Conversation", conversationTotalLevels, "CURRENT_CONVERSATION_LEVEL", "TOTAL_CONVERSATION_TIME",
						"WEEKLY_CONVERSATION_LEVELS", "WEEKLY_CONVERSATION_TIME"));
				data.exerciseData.add(buildExerciseData("Vocabulary", vocabTotalLevels, "CURRENT_VOCAB_LEVEL", "TOTAL_VOCAB_TIME", "WEEKLY_VOCAB_LEVELS",
						"WEEKLY_VOCAB_TIME"));
				data.exerciseData.add(buildExerciseData("Read Aloud", readAloudTotalLevels, "CURRENT_READ_ALOUD_LEVEL", "TOTAL_READ_ALOUD_TIME",
						"WEEKLY_RA_LEVELS", "WEEKLY_RA_TIME"));
				// Grammar revision and periodic test have no total level count and send -1.
				// Vocabulary revision reuses the vocabulary total.
				data.exerciseData.add(buildExerciseData("Grammar Revision", -1, "CURRENT_GRAMMAR_REVISION_LEVEL", "TOTAL_GRAMMAR_REVISION_TIME",
						"WEEKLY_GRAMMAR_REVISION_LEVELS", "WEEKLY_GRAMMAR_REVISION_TIME"));
				data.exerciseData.add(buildExerciseData("Story Retell", storyRetellTotalLevels, "CURRENT_STORY_RETELL_LEVEL", "TOTAL_STORY_RETELL_TIME",
						"WEEKLY_SR_LEVELS", "WEEKLY_SR_TIME"));
				data.exerciseData.add(buildExerciseData("Point of View", povTotalLevels, "CURRENT_POV_LEVEL", "TOTAL_POV_TIME",
						"WEEKLY_POV_LEVELS", "WEEKLY_POV_TIME"));
				data.exerciseData.add(buildExerciseData("Vocabulary Revision", vocabTotalLevels, "CURRENT_VOCAB_REVISION_LEVEL",
						"TOTAL_VOCAB_REVISION_TIME", "WEEKLY_VOCAB_REVISION_LEVELS", "WEEKLY_VOCAB_REVISION_TIME"));
				data.exerciseData.add(buildExerciseData("Interview Preparation", interviewTotalLevels, "CURRENT_INTERVIEW_LEVEL", "TOTAL_INTERVIEW_TIME",
						"WEEKLY_INTERVIEW_LEVELS", "WEEKLY_INTERVIEW_TIME"));
				data.exerciseData.add(buildExerciseData("Reading Comprehension", readingComprehensionTotalLevels, "CURRENT_READING_COMPREHENSION_LEVEL",
						"TOTAL_RC_TIME", "WEEKLY_RC_LEVELS", "WEEKLY_RC_TIME"));
				data.exerciseData.add(buildExerciseData("Periodic Test", -1, "PERIODIC_TEST_GRAMMAR_LEVEL", "TOTAL_PERIODIC_TEST_TIME",
						"WEEKLY_PERIODIC_TEST_LEVELS", "WEEKLY_PERIODIC_TEST_TIME"));
				AnalyticsLogger.logDebug(TAG, "setting mentor data: " + data);
				// The full summary is written under the user's own mentorData key before any
				// mentor copies are made.
				firebaseRef.child("mentorData").setValue(data);
				String phoneNumber = SessionPrefs.getPhoneNumber(contextRef.get());
				// Mentor links are keyed by phone number, so without one only the user's own copy
				// above is written.
				if (!phoneNumber.equals("")) {
					final DatabaseReference statusRef = AppUtils.getUserMapReference(contextRef.get()).child(phoneNumber).child("mentors");
					// The user's uuid is written into the phone entry only when that entry has no
					// uuid yet or holds an empty string, so an existing uuid is never replaced.
					statusRef.getParent().child("uuid").addListenerForSingleValueEvent(new ValueEventListener() {

						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							if (!dataSnapshot.exists() || "".equals(dataSnapshot.getValue())) {
								statusRef.getParent().child("uuid").setValue(data.uuid);
							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {

						}
					});
					AnalyticsLogger.logDebug(TAG, statusRef.toString());
					statusRef.addListenerForSingleValueEvent(new ValueEventListener() {

						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							// Each child key is a mentor id whose value flags the link. Only
							// values that are the Boolean true get a copy of the data; false or
							// non-Boolean values are skipped.
							if (dataSnapshot.exists() && dataSnapshot.hasChildren()) {
								AnalyticsLogger.logDebug(TAG, "adding mentor data to " + dataSnapshot.toString());
								for (DataSnapshot child : dataSnapshot.getChildren()) {
									if (child.getValue() instanceof Boolean) {
										boolean isActive = (Boolean) child.getValue();
										if (isActive) {
											// The copy is written under that mentor's students,
											// keyed by the phone number, and replaces any earlier
											// copy there.
											NetworkUtils.getMentorsReference(contextRef.get()).child(child.getKey()).child("students").child(phoneNumber).child("data").setValue(data);
										}
									}
								}
							}

						}

						@Override
						public void onCancelled(DatabaseError databaseError) {
							AnalyticsLogger.logDebug(TAG, "cancelled: " + databaseError.toString());

						}
					});

				}

			}
			return null;
		}

		private boolean isReady() {
			return prefsRef.get() != null && contextRef.get() != null;
		}

		private ExerciseData buildExerciseData(String exerciseName, int totalLevels, String levelCounter, String timeCounter, String weeklyLevels,
											   String weeklyTime) {
			ExerciseData exerciseData = new ExerciseData();
			exerciseData.name = exerciseName;
			// The counter holds the next level to play, so 1 is subtracted to report levels
			// finished. A counter of 5 is sent as 4.
			exerciseData.currentLevel = AppPreferences.getCounter(contextRef.get(), levelCounter) - 1;
			exerciseData.totalLevels = totalLevels;
			// Time counters default to 0, and the weekly counts below go through toIntList, so a
			// missing array becomes null.
			exerciseData.totalTime = AppPreferences.getCounter(contextRef.get(), timeCounter, 0);
			exerciseData.weeklyLevels = toIntList(AppPreferences.getDailyCounts(contextRef.get(), weeklyLevels));
			exerciseData.weeklyTime = toIntList(AppPreferences.getDailyCounts(contextRef.get(), weeklyTime));
			return exerciseData;
		}

		private List<ExerciseProgress> buildGoalProgress() {
			List<ExerciseProgress> progressList = new ArrayList<>();
			// Turns each listed exercise into a goal entry using its name, progress and diff; a
			// null list gives an empty goal list.
			if (exerciseList != null) {
				for (ExerciseName exerciseName : exerciseList) {
					progressList.add(new ExerciseProgress(exerciseName.name, exerciseName.progress, exerciseName.diff));
				}
			}
			return progressList;
		}
	}

	private void syncMentorData(DatabaseReference firebaseRef) {
		// Failures in starting the job are logged, so a sync problem does not crash the dashboard.
		try {
			new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new MentorDataSyncTask(new WeakReference<>(AppPreferences.getPreferences(this)), new WeakReference<Context>(this), firebaseRef, exerciseNames));
		} catch (Exception e) {
			AnalyticsLogger.logError(TAG, "Firebase sync crashed", e);
		}
	}
}
