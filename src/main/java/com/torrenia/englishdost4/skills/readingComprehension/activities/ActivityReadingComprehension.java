/*
 * Runs one reading comprehension level. onResume loads the passage and three item lists on a pool
 * thread, then shows an intro. The intro leads to the passage screen, and start runs the
 * fill-blank, true/false and matching screens in that order, skipping any section with no items.
 * The quiz fragments pull items by index through the listener getters and report each answer to
 * recordScore, which drives the header progress bar. A tap on the anchor view overlays the passage
 * again. The result screen ends the level, and continue or home then saves progress.
 */
package com.torrenia.englishdost4.skills.readingComprehension.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.fragments.ProgressBarFragment;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.skills.readingComprehension.data.FillBlankItem;
import com.torrenia.englishdost4.skills.readingComprehension.data.MatchingItem;
import com.torrenia.englishdost4.skills.readingComprehension.data.ReadingComprehensionLevel;
import com.torrenia.englishdost4.skills.readingComprehension.data.TrueFalseItem;
import com.torrenia.englishdost4.skills.readingComprehension.screens.FillBlanksFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.IntroFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.MatchingFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.ReadingPassageFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.ResultFragment;
import com.torrenia.englishdost4.skills.readingComprehension.screens.TrueFalseFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.Arrays;
import java.util.List;

public class ActivityReadingComprehension extends ActivityBase implements
        View.OnClickListener, ProgressBarFragment.ProgressBarListener,
        FragmentCallbacks.NavigationListener, ReadingPassageFragment.ReadingPassageListener,
        FillBlanksFragment.FillBlanksListener,
        IntroFragment.IntroListener, MatchingFragment.MatchingListener,
        ResultFragment.ResultListener,
        TrueFalseFragment.TrueFalseListener{

    private int totalScore=0;
    /**
     * Set in onStartClick as the sum of the three item list sizes. It is both the progress bar
     * maximum and the "of N" in the result label.
     */
    private int totalItems;
    private int answeredCount;
    /**
     * Counts answers with a nonzero score. totalScore, by contrast, sums the scores themselves.
     */
    private int correctCount=0;
    private int levelNumber;
    private View anchorView;
    /**
     * Becomes true only once the intro is shown after loading. It stops later resumes from
     * reloading and lets canLeave allow quitting.
     */
    boolean loaded;

    private ReadingComprehensionLevel level;
    private List<FillBlankItem> fillBlanks;
    private List<TrueFalseItem> trueFalseItems;
    private List<MatchingItem> matchingItems;

    /**
     * The tags of the three quiz screens are handed to the base class. They match the tags used
     * when those screens replace the main container.
     */
    public ActivityReadingComprehension(){
        fragmentTags = Arrays.asList("fill_blanks", "FragmentReadingComprehensionTrueFalse",
                "FragmentReadingComprehensionMatching");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reading_comprehension);

        anchorView = findViewById(R.id.view_anchor);
        anchorView.setOnClickListener(this);

        // A missing extra falls back to level 1.
        levelNumber = getIntent().getIntExtra("LEVEL", 1);

        // A placeholder fills the main container until loadLevelData's callback swaps in the
        // intro.
        Fragment fragment = new GenericFragment();
        replaceFragmentWithTransition(fragment, R.id.container_main);
    }

    @Override
    public void onClick(View v) {
        // The passage is added on top in container_reading under the tag "reading_comprehension",
        // so onReturnClick can later find and remove it by that tag.
        if(v.getId() == R.id.view_anchor){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.comprehension_enter, R.anim.comprehension_exit);
            ft.add(R.id.container_reading,
                    ReadingPassageFragment.newInstance(true),
                    "reading_comprehension").commitAllowingStateLoss();
        }
    }

    @Override
    public void onIntroFinished() {
        if(anchorView!= null) anchorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntroShown() {
        // The anchor is hidden while the intro is visible and restored by onIntroFinished.
        if(anchorView!= null) anchorView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because loaded is set only when quitEnabled was true in the callback, a load that
        // skipped the intro is retried on the next resume.
        if (!loaded) {
            loadLevelData();
        }
    }

    private void loadLevelData(){
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new BackgroundTask.Job() {
                    @Override
                    public Object compute(){
                        // These fields are written on the worker thread and read by the fragments
                        // only after onResult has shown the intro. The three lists come back empty
                        // on a database error, but level can be null.
                        level = ReadingComprehensionLevel.findById(ActivityReadingComprehension.this, levelNumber);
                        fillBlanks = FillBlankItem.listFillBlanks(ActivityReadingComprehension.this, levelNumber);
                        trueFalseItems = TrueFalseItem.listTrueFalse(ActivityReadingComprehension.this, levelNumber);
                        matchingItems = MatchingItem.listMatchings(ActivityReadingComprehension.this, levelNumber);
                        return null;
                    }

                    @Override
                    public void onResult(Object success) {
                        super.onResult(success);
                        // The intro appears and loaded is set only while quitEnabled is set.
                        if (quitEnabled) {
                            Fragment f = new IntroFragment();
                            replaceFragmentWithTransition(
                                    f, R.id.container_main,
                                    "FragmentReadingComprehensionIntro");
                            loaded = true;
                        }
                    }
                });
    }

    @Override
    public void onIntroContinueClick() {
        Fragment fragment = new ReadingPassageFragment();
        replaceFragmentWithTransition(fragment, R.id.container_main, "reading_comprehension");
    }

    @Override
    public void onStartClick() {
        // This step relies on loadLevelData having completed. For example, 4 fill-blank, 5
        // true/false and 6 matching items give totalItems 15.
        totalItems = fillBlanks.size() + trueFalseItems.size() + matchingItems.size();

        ProgressBarFragment progressFrag =
                ProgressBarFragment.newInstance(totalItems);
        progressFrag.setProgressColor(R.color.colorPurpleDark);
        replaceFragmentWithTransition(progressFrag, R.id.container_header, "FragmentProgressbar");
        // Each stage either shows its screen or calls the next stage's finish handler directly.
        // Empty sections therefore cascade, and with all three empty the result shows at once.
        if(fillBlanks != null && fillBlanks.size() > 0){
            replaceFragmentWithTransition(new FillBlanksFragment(), R.id.container_main, "fill_blanks");
        } else {
            onFillBlanksFinished();
        }
    }

    @Override
    public void onFillBlanksFinished() {
        // Reached either from FillBlanksFragment or straight from onStartClick when there are no
        // fill-blank items.
        if (trueFalseItems != null && trueFalseItems.size() > 0){
            replaceFragmentWithTransition(new TrueFalseFragment(), R.id.container_main, "FragmentReadingComprehensionTrueFalse");
        } else {
            onQuizFinished();
        }
    }

    @Override
    public void onQuizFinished() {
        // This is the completion of the true/false stage. It moves on to matching, or to the
        // result when there are no matching items.
        if (matchingItems != null && matchingItems.size() > 0){
            replaceFragmentWithTransition(new MatchingFragment(), R.id.container_main, "FragmentReadingComprehensionMatching");
        } else {
            showResult();
        }
    }

    @Override
    public void onMatchingFinished() {
        showResult();
    }

    @Override
    public void recordScore(int scoreForItem) {
        // For example, item scores 2, 0 and 1 give correctCount 2, totalScore 3 and answeredCount
        // 3.
        if(scoreForItem != 0)
            correctCount++;
        totalScore += scoreForItem;
        answeredCount++;
        // The bar is looked up by the tag given in onStartClick. After showResult removes it, the
        // lookup returns null and no update is sent.
        ProgressBarFragment frag = (ProgressBarFragment)getSupportFragmentManager().findFragmentByTag("FragmentProgressbar");
        if(frag != null)
            frag.updateProgress(new EventGrammarProgress(totalScore, answeredCount, totalItems, false));
    }

    @Override
    public String getMatchingQuestion(int i) {
        // Indices past the end yield null rather than throwing.
        return matchingItems != null && i < matchingItems.size()
                ? matchingItems.get(i).leftItem : null;
    }

    @Override
    public void fillOptions(List<String> optionsView, int correctIdx) {
        // offer the first three right-column entries; if the correct one lies beyond them, it replaces the third
        int rightItemIdx = matchingItems.get(correctIdx).answer - 1;
        // This needs at least three matching items, because indices 0 to 2 are read without a
        // bounds check.
        for (int j = 0; j < 3; j++){
            optionsView.add(matchingItems.get(j).rightItem);
        }

        // answer is 1-based. For example, answer 5 gives rightItemIdx 4, and the options become
        // rows 0, 1 and 4. With answer 2 the correct entry is already among the first three, so
        // nothing is replaced.
        if (rightItemIdx > 2){
            optionsView.remove(2);
            optionsView.add(2, matchingItems.get(rightItemIdx).rightItem);
        }
    }

    @Override
    public String getAnswer(int i) {
        // Resolves the 1-based answer to the text of the right-column entry. For example, an item
        // with answer 3 returns matchingItems.get(2).rightItem.
        return matchingItems != null && i < matchingItems.size() ?
                    matchingItems.get(matchingItems.get(i).answer - 1).rightItem : null;
    }

    @Override
    public int getQuestionScore(int i) {
        // Indices past the end score 0.
        return matchingItems != null && i < matchingItems.size() ?
                matchingItems.get(i).score : 0;
    }

    @Override
    public FillBlankItem getFillBlank(int i) {
        return fillBlanks != null && i < fillBlanks.size() ? fillBlanks.get(i) : null;
    }

    @Override
    public ReadingComprehensionLevel getPassage() {
        return level;
    }

    @Override
    public TrueFalseItem getQuestion(int i) {
        return trueFalseItems!= null && i < trueFalseItems.size() ? trueFalseItems.get(i) : null;
    }

    @Override
    public void onReturnClick() {
        // Removes the passage overlay that onClick added under the same tag. Both transitions use
        // the exit-to-left animation.
        Fragment f = getSupportFragmentManager().findFragmentByTag("reading_comprehension");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.comprehension_exit_to_left, R.anim.comprehension_exit_to_left);
        ft.remove(f).commitAllowingStateLoss();
    }

    private void showResult() {
        completionState = 4;
        removeFragmentByTag("FragmentProgressbar");
        // The label reads as correct answers over total items, for example "11 of 15".
        Fragment result = ResultFragment.newInstance(totalScore,
                Integer.toString(correctCount) + " of " + totalItems);
        replaceFragmentWithTransition(result, R.id.container_main,
                "FragmentReadingComprehensionResult");
    }

    @Override
    public void onContinueClick() {
        // Progress is saved before the ladder is reopened and this activity is finished, so the
        // ladder reads the updated stored level.
        saveProgress();
        Intent intent = new Intent(this, ActivityRCLadder.class);
        startActivity(intent);
        finish();
    }

    /**
     * Advances the stored level by one only when the stored level was played, so replaying an
     * earlier level unlocks nothing.
     */
    private void saveProgress(){
        addUserPoints(totalScore);
        // The key defaults to 1. For example, a stored 3 with levelNumber 3 becomes 4, while
        // levelNumber 2 leaves it at 3.
        int level = AppPreferences.getPreferences(this).getInt("CURRENT_READING_COMPREHENSION_LEVEL", 1);
        if (level == levelNumber)
            AppPreferences.getPreferences(this).edit().putInt("CURRENT_READING_COMPREHENSION_LEVEL", level+1)
                .apply();
        // The counter increments on every save, replays included.
        AppPreferences.incrementDailyCounter(this, "WEEKLY_RC_LEVELS");
    }

    @Override
    public void onHomeClick() {
        // The home path saves exactly like onContinueClick, so points and the level advance are
        // not lost when leaving for the dashboard.
        saveProgress();
        openDashboard();
    }

    @Override
    public void goBack() {
        super.onBackPressed();
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void onFragmentDismissed() {

    }

    @Override
    public boolean canLeave() {
        // Quitting is allowed only after the intro has appeared, which happens once the level data
        // is loaded.
        return loaded;
    }

    @Override
    public void onQuitConfirmed() {
        // This logs the level as incomplete and returns to the ladder without calling
        // saveProgress, so no points or level advance are recorded.
        AnalyticsLogger.getInstance2(getApplicationContext()).logIncomplete("ActivityBase", getString(R.string.label_readingComprehension_readingTest), "FragmentQuitDialog", levelNumber);
        Intent intent = new Intent(getApplicationContext(), ActivityRCLadder.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onQuitCancelled() {
        dismissQuitDialog();
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_RC_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_RC_TIME";
    }

    @Override
    public Integer getIconResId() {
        return 10;
    }
}
