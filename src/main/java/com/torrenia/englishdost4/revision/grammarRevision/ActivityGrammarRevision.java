/*
 * Runs one grammar revision round. loadContent fetches a random set of revisions and their
 * native-language sentences on a background task, then shows the intro screen. The intro screen
 * leads to the questions, and the questions lead to the result screen, all in one container. The
 * hosted fragments call back through the host interfaces implemented here. The question fragment
 * pulls its data through getRevisions and getNativeSentence, and pushes back progress,
 * wrong-answer sheets and the final score. Shared fields must be filled in order: loadContent must
 * finish before the intro shows, and onIntroContinue must run before any question, showcase or
 * progress callback.
 */
package com.torrenia.englishdost4.revision.grammarRevision;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.BaseLearningActivity;
import com.torrenia.englishdost4.common.fragment.ShowcaseFragment;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.fragments.ProgressBarFragment;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevisionNative;
import com.torrenia.englishdost4.revision.grammarRevision.fragments.CorrectAnswerSheet;
import com.torrenia.englishdost4.revision.grammarRevision.fragments.IntroFragment;
import com.torrenia.englishdost4.revision.grammarRevision.fragments.QuestionFragment;
import com.torrenia.englishdost4.revision.grammarRevision.fragments.ResultFragment;
import com.torrenia.englishdost4.skills.grammar.db.GrammarConcept;
import com.torrenia.englishdost4.skills.pointOfView.ShareBottomSheetFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  class ActivityGrammarRevision
        extends BaseLearningActivity
        implements ShowcaseFragment.ShowcaseListener, ProgressBarFragment.ProgressBarListener,
        FragmentCallbacks.NavigationListener, CorrectAnswerSheet.CorrectAnswerListener,
        QuestionFragment.QuestionHost, IntroFragment.IntroHost, ResultFragment.ResultHost {

    /**
     * Kept from onIntroContinue so that onPageChanged can drive the showcase steps on the first
     * question fragment.
     */
    private QuestionFragment questionFragment;
    /**
     * Score of the last finished round, kept for the share sheet.
     */
    private int lastScore;
    /**
     * Read once in onCreate and returned by getExperienceLevel. onResultContinue raises the stored
     * counter but not this field.
     */
    private int currentLevel;
    /**
     * Defaults to true when the preference has never been written. The question fragment later
     * clears the stored flag, but this field keeps the value read at creation.
     */
    private boolean firstOpen;
    ShowcaseFragment showcaseFragment;
    /**
     * Aligned by position with nativeRevisions: nativeRevisions.get(i) is the native entry looked
     * up by revisions.get(i).id. The background task replaces both lists as a whole.
     */
    private List<GrammarRevision> revisions=new ArrayList<>();
    private List<GrammarRevisionNative> nativeRevisions=new ArrayList<>();
    ProgressBarFragment progressFragment;
    /**
     * The first revision's concept name, cut just before its first "(". For example, "Past tense
     * (regular)" becomes "Past tense " with the trailing space kept. It is passed to the result
     * screen.
     */
    private String concept;
    /**
     * Set only after the intro is shown. It stops onResume from reloading and gates canLeave.
     */
    private boolean contentLoaded;

    /**
     * The single tag is the same one used when the question fragment is placed, so the inherited
     * fragment handling can find it.
     */
    public ActivityGrammarRevision() {
        fragmentTags = Collections.singletonList("FragmentGrammarRevision");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_revision);
        currentLevel = AppPreferences.getCounter(this, "CURRENT_GRAMMAR_REVISION_LEVEL");
        firstOpen = AppPreferences.getPreferences(this).getBoolean("GRAMMAR_REVISION_FIRST_OPEN", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on every return to the activity. The flag keeps the same question set
        // instead of drawing a new random one under a round in progress.
        if (!contentLoaded) {
            loadContent();
        }
    }

    public void loadContent(){

        // compute does the database lookups away from the UI thread. onResult then swaps in the
        // intro screen.
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public Object compute() {
                loadConversation(5);
                revisions=GrammarRevision.getRandomRevisions(ActivityGrammarRevision.this);
                List<GrammarRevisionNative> natives = new ArrayList<>();
                // One lookup per revision, in order, keeps the two lists aligned by index.
                for(GrammarRevision revision:revisions) {
                    natives.add(GrammarRevisionNative.findById(ActivityGrammarRevision.this, revision.id));
                }
                nativeRevisions = natives;
                // The concept comes from the first revision only, so this step expects at least
                // one revision.
                concept = GrammarConcept.fetchConcept(ActivityGrammarRevision.this, revisions.get(0).concept);
                concept = concept.substring(0, concept.indexOf("("));

                return null;
            }

            @Override
            public void onResult(Object result) {
                // If quitEnabled is false, the intro is not shown and contentLoaded stays false,
                // so the next onResume starts the load again.
                if(quitEnabled) {
                    super.onResult(result);
                    replaceFragment(new IntroFragment(), R.id.container_main);
                    contentLoaded=true;
                }
            }
        });
    }

    @Override
    public void onIntroContinue() {

        // The bar's length is the number of revisions. updateProgress later reports answered
        // counts against that same size.
        progressFragment = ProgressBarFragment.newInstance(2, revisions.size(), true);
        progressFragment.setBackgroundColor(R.color.grammarRevisionBg);
        replaceFragment(progressFragment, R.id.container_header, "FragmentProgressbar");

        // The showcase is added before the question fragment, so that getShowcaseFragment already
        // returns it when the question cards report ready.
        if (firstOpen) {

            showcaseFragment = new ShowcaseFragment();
            addFragment(showcaseFragment, R.id.container_showcase, "FragmentShowcaseNew");
        }
        questionFragment = new QuestionFragment();
        replaceFragment(questionFragment, R.id.container_main, "FragmentGrammarRevision");
    }



    /**
     * Counts the finished round in the persistent level counter and the daily counter, then runs
     * the inherited end-of-learning steps.
     */
    @Override
    public void onResultContinue() {
        AppPreferences.incrementCounter(this, "CURRENT_GRAMMAR_REVISION_LEVEL");
        AppPreferences.incrementDailyCounter(this, "WEEKLY_GRAMMAR_REVISION_LEVELS");
        onIntroFinished();
        onLearningEnd(5);
    }

    /**
     * Restarts the activity as a fresh instance. The new instance reads the updated level and
     * draws a new random set.
     */
    @Override
    public void onContinue() {

        startActivity(new Intent(this,ActivityGrammarRevision.class));
        finish();
    }

    /**
     * Replays the same revisions. The new QuestionFragment starts again at score 0 and index 0.
     * The new progress bar is held only locally and found later by its tag.
     */
    @Override
    public void onRetryClicked() {

        setCompletion(4);
        ProgressBarFragment progressBar = ProgressBarFragment.newInstance(2, revisions.size(), true);
        progressBar.setBackgroundColor(R.color.grammarRevisionBg);
        replaceFragment(progressBar, R.id.container_header, "FragmentProgressbar");
        replaceFragment(new QuestionFragment(), R.id.container_main, "FragmentGrammarRevision");
    }

    @Override
    public void onShareClicked() {

        BottomSheetDialogFragment sheet = ShareBottomSheetFragment.newInstanceWithColor(lastScore, R.color.grammarRevisionShareBg);
        sheet.show(getSupportFragmentManager(), sheet.getTag());
    }

    /**
     * Returns an empty string for positions past the native list, so any question index is a valid
     * query.
     */
    @Override
    public String getNativeSentence(int position) {
        return position < nativeRevisions.size() ? nativeRevisions.get(position).nativeSentence : "";
    }

    @Override
    public void showResult(int score, String message) {
        // Looked up by tag rather than through the field, because after a retry the header holds a
        // bar that the field does not reference.
        progressFragment = (ProgressBarFragment) getSupportFragmentManager().findFragmentByTag("FragmentProgressbar");
        if (progressFragment != null) {
            removeFragment(progressFragment);
        }
        completionState = 4;
        lastScore = score;
        replaceFragment(ResultFragment.newInstance(score, message), R.id.container_main);
    }

    @Override
    public String getConcept() {
        return concept;
    }

    @Override
    public void showCorrectAnswer(String sentnce) {

        CorrectAnswerSheet sheet = CorrectAnswerSheet.newInstance(sentnce);
        sheet.show(getSupportFragmentManager(), sheet.getTag());
    }

    @Override
    public void updateProgress(int score, int index) {
        ProgressBarFragment fragment = (ProgressBarFragment) getSupportFragmentManager().findFragmentByTag("FragmentProgressbar");
        if (fragment != null) {

            fragment.updateProgress(new EventGrammarProgress(score, index, revisions.size(), false));
        }
    }

    @Override
    public void hideProgress() {
        // Relies on onIntroContinue having created progressFragment first.
        progressFragment.setProgressVisibility(View.INVISIBLE);
    }

    @Override
    public List<GrammarRevision> getRevisions() {
        return revisions;
    }

    @Override
    public ShowcaseFragment getShowcaseFragment() {
        return showcaseFragment;
    }

    @Override
    public void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onResetRequested() {

    }

    @Override
    public boolean canLeave() {
        return contentLoaded;
    }

    @Override
    public int getExperienceLevel() {
        return currentLevel;
    }

    @Override
    protected int getContainerId() {
        return R.id.container_main;
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_GRAMMAR_REVISION_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_GRAMMAR_REVISION_TIME";
    }

    @Override
    public Integer getIconResId() {
        return 5;
    }

    @Override
    public void onSheetDismissed() {

        QuestionFragment fragment = (QuestionFragment) getSupportFragmentManager().findFragmentByTag("FragmentGrammarRevision");
        if (fragment != null) {

            fragment.nextQuestion();
        }
    }

    @Override
    public void onQuitConfirmed() {

        openDashboard();
        finish();
    }

    @Override
    public void onQuitCancelled() {
        dismissQuitDialog();
    }

    @Override
    public void onStepBack() {

        removeFragment(showcaseFragment);
        progressFragment.setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void onPageChanged(int position) {

        if (showcaseFragment.isLastPage()) {
            removeFragment(showcaseFragment);
            progressFragment.setProgressVisibility(View.VISIBLE);
        }
        else {
            questionFragment.showShowcase(position);
        }
    }
}
