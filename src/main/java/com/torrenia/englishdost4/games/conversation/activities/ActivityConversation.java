/*
 * Runs one conversation level from loading to result. Each resume first requires audio and storage
 * permissions, then either loads the data on a background task or shows the chooser or intro
 * screen. Loading reads the conversation, its native-language texts, the sentences, the bots and
 * one prompt per sentence, then initializes text-to-speech. The mode the player picks (drag-drop
 * reading, speaking or review) prepares maxScore and swaps in a progress header and a
 * ConversationFragment, which calls back through the host interfaces for sentences and prompts,
 * reports answers and drives the callout animation. Finishing the conversation updates progress
 * and level stats, shows the result and routes onward.
 */
package com.torrenia.englishdost4.games.conversation.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.torrenia.englishdost4.MyApplication;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.activity.ActivityBase;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.fragments.FragmentCallbacks;
import com.torrenia.englishdost4.common.fragments.GenericFragment;
import com.torrenia.englishdost4.common.fragments.ProgressBarFragment;
import com.torrenia.englishdost4.common.fragments.ShareContentFactory;
import com.torrenia.englishdost4.common.utils.AnalyticsLogger;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.PermissionUtils;
import com.torrenia.englishdost4.common.utils.PreferenceBackedMinHeap;
import com.torrenia.englishdost4.common.utils.SoundPlayer;
import com.torrenia.englishdost4.common.utils.TextNormalizer;
import com.torrenia.englishdost4.common.utils.TextToSpeechHelper;
import com.torrenia.englishdost4.common.utils.WavRecorder;
import com.torrenia.englishdost4.common.utils.loading.Finishable;
import com.torrenia.englishdost4.common.utils.sync.ConversationLevels;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;
import com.torrenia.englishdost4.games.conversation.animation.BottomMarginInterpolator;
import com.torrenia.englishdost4.games.conversation.animation.ReverseBottomMarginInterpolator;
import com.torrenia.englishdost4.games.conversation.data.Bot;
import com.torrenia.englishdost4.games.conversation.data.Conversation;
import com.torrenia.englishdost4.games.conversation.data.ConversationNative;
import com.torrenia.englishdost4.games.conversation.data.NativeSentence;
import com.torrenia.englishdost4.games.conversation.data.Sentence;
import com.torrenia.englishdost4.games.conversation.data.SpeakPoints;
import com.torrenia.englishdost4.games.conversation.data.WordScores;
import com.torrenia.englishdost4.games.conversation.fragments.SpeakAnswerFragment;
import com.torrenia.englishdost4.games.conversation.fragments.ChooserFragment;
import com.torrenia.englishdost4.games.conversation.fragments.ConversationFragment;
import com.torrenia.englishdost4.games.conversation.fragments.ConversationResultFragment;
import com.torrenia.englishdost4.games.conversation.fragments.DragDropFragment;
import com.torrenia.englishdost4.games.conversation.fragments.ExerciseCompletedFragment;
import com.torrenia.englishdost4.games.conversation.fragments.IntroFragment;
import com.torrenia.englishdost4.games.conversation.fragments.SpeakCalloutFragment;
import com.torrenia.englishdostlib.task.BackgroundTask;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityConversation extends ActivityBase implements ProgressBarFragment.ProgressBarListener, FragmentCallbacks.NavigationListener, ConversationFragment.ConversationHost, ChooserFragment.ChooserCallbacks, DragDropFragment.DragDropCallbacks, IntroFragment.IntroCallbacks, ExerciseCompletedFragment.ContinueListener, ConversationResultFragment.ResultListener, SpeakCalloutFragment.SpeakCalloutListener, SpeakAnswerFragment.SpeakAnswerListener {

    public static final String TAG = ActivityConversation.class.getSimpleName();
    private final int TIME_LIMIT = 500;
    /**
     * Recordings are written to this one path and played back from it, so each new recording
     * replaces the previous one.
     */
    String audioPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "englishdost4" + File.separator + "conversation.vaw";
    /**
     * True after onSpeakReady and false after onReadReady; it switches scoring, speech output and
     * which callout fragment markSentenceShown installs.
     */
    boolean isSpeakMode = false;
    private ConversationNative nativeConversation;
    /**
     * Taken from the LEVEL extra (default 1) and used as the id for every conversation, sentence
     * and speak-points lookup.
     */
    private int level;
    private Conversation conversation;
    private List<Sentence> sentences;
    /**
     * Holds the sentence given to the latest showSentence call, read later by that call's
     * animation-end listener.
     */
    private Spannable lastSpannable;
    private Map<Integer, Bot> sentenceInfoById = new HashMap<>();
    private List<NativeSentence> sentenceAudios = new ArrayList<>();
    /**
     * Set at the end of a successful background load; resumeContent uses it to choose between
     * loading and showing, and canLeave returns it.
     */
    private boolean dataLoaded;
    private ScrollView scrollView;
    private FrameLayout calloutContainer;
    /**
     * Keyed by words with punctuation removed; a word missing from the map counts as 1 point
     * everywhere it is scored.
     */
    private Map<String, Integer> wordScores = new HashMap<>();
    private int score;
    /**
     * In speak mode this is maximumPoints times the number of player sentences; in read mode it is
     * the summed word scores of all player sentences.
     */
    private int maxScore;
    private int lastConversationId;
    private int fastScore, fastTimeLimit;
    /**
     * Counts the player's sentences (speakerId 0) in speak mode and divides maxScore to give the
     * points for one spoken sentence.
     */
    private int completedCount = 0;
    private WavRecorder audioRecorder;
    /**
     * Stores a percentage per sentence id; conversations of type 2 build their sentence list from
     * its keys.
     */
    private PreferenceBackedMinHeap lowScoreStore;
    private boolean isReviewMode;
    /**
     * Keeps later resumes from replacing the chooser or intro screen once it has been shown.
     */
    protected boolean fragmentsShown;

    protected Tracker analyticsTracker;

    public ActivityConversation() {
        // Gives the base activity the single tag of the conversation fragment.
        fragmentTags = Collections.singletonList("FragmentConversation");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordHistory("I");
        setContentView(R.layout.activtiy_conversation);
        lowScoreStore = new PreferenceBackedMinHeap(getApplicationContext(), 10, "AC_LOW_SCORE_SENTENCES");
        level = getIntent().getIntExtra("LEVEL", 1);
        AnalyticsLogger.logDebug(TAG, "conversation: " + level);
        dataLoaded = false;
        calloutContainer = (FrameLayout) findViewById(R.id.fragment_callout);
        audioRecorder = new WavRecorder();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeContent();
    }

    public void resumeContent() {
        // Stops unless both permissions are already granted; onResume calls this again on the next
        // resume.
        if (!PermissionUtils.requestAudioPermission(this)) return;
        if (!PermissionUtils.requestStoragePermissions(this)) return;

        if (!dataLoaded) {
            loadData();
        } else {
            showConversationFragment();
        }
    }

    @Override
    public void onRetry() {
        // Restarts with a fresh activity and the same LEVEL extra, so every score field and loaded
        // list starts empty again.
        Intent retIntent = new Intent(this, ActivityConversation.class);
        retIntent.putExtra("LEVEL", getIntent().getIntExtra("LEVEL", 1));
        startActivity(retIntent);
        finish();
    }

    private void loadData() {
        // A placeholder fills the screen until the background load ends.
        replaceFragmentWithTransition(new GenericFragment(), R.id.fragment_conversation_full_screen);
        new BackgroundTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public void onResult(Object o) {
                onLoaded((Boolean) o);
            }

            @Override
            public Object compute() {
                return loadConversationData();
            }

            public Boolean loadConversationData() {
                try {
                    conversation = Conversation.findById(getApplicationContext(), level);
                    nativeConversation = ConversationNative.findById(getApplicationContext(), level);
                    AnalyticsLogger.logDebug(TAG, "conversation: " + conversation);
                    AnalyticsLogger.logDebug(TAG, "conversationNative: " + nativeConversation);
                    // onResultContinue compares the level with this id to detect the last
                    // conversation.
                    lastConversationId = Conversation.getLastId(getApplicationContext());
                    AnalyticsLogger.logDebug(TAG, "last conversation id: " + lastConversationId);
                    // Type 2 conversations review the sentences stored in lowScoreStore instead of
                    // the sentences of this level.
                    if (conversation.type == 2) {
                        sentences = Sentence.loadByIds(getApplicationContext(), lowScoreStore.getKeys());
                    } else {
                        sentences = Sentence.loadByConversation(getApplicationContext(), level);
                    }

                    List<Bot> bizFrens = Bot.getBots(getApplicationContext(), null);
                    for (Bot bizFren : bizFrens) {
                        // Bots are indexed by id so getSpeaker is a single map lookup.
                        sentenceInfoById.put(bizFren.id, bizFren);
                    }
                    // sentenceAudios is filled in the same order as sentences, so getPrompt(pos)
                    // lines up with getSentence(pos).
                    for (Sentence sentence : sentences) {
                        sentenceAudios.add(NativeSentence.findById(getApplicationContext(), sentence.id));
                    }
                } catch (Exception e) {
                    // On any exception the result is false and dataLoaded stays false, so the next
                    // resume runs loadData again.
                    AnalyticsLogger.logError(TAG, "error fetching data", e);
                    AnalyticsLogger.getInstance2(getApplicationContext()).reportError(e);
                    return false;
                }
                dataLoaded = true;
                return true;
            }

            public void onLoaded(Boolean result) {
                // Nothing is shown if loading failed or quitEnabled is false; otherwise the first
                // screen appears only after text-to-speech reports it is ready.
                if (!quitEnabled || !result) return;
                TextToSpeechHelper.initTts(getApplication(), new TextToSpeechHelper.InitCallback() {
                    @Override
                    public void onComplete() {
                        showConversationFragment();
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAudio();
    }

    private void stopAudio() {
        TextToSpeechHelper.stopSpeaking();
    }

    private void showConversationFragment() {
        if (fragmentsShown) return;
        // Speaking is unlocked by onConversationFinished, so a player who has finished a
        // conversation gets the mode chooser, and a new player gets the intro.
        if (AppPreferences.isConversationSpeakUnlocked(this)) {
            replaceFragmentWithTransition(new ChooserFragment(), R.id.fragment_conversation_full_screen, "CONVERSATION");
        } else {
            replaceFragmentWithTransition(new IntroFragment(), R.id.fragment_conversation_full_screen, "CONVERSATION");
        }
        fragmentsShown = true;
    }

    @Override
    public String getTopic() {
        return nativeConversation.name;
    }

    @Override
    public int getBotType() {
        return conversation.type;
    }

    @Override
    public int getBotId() {
        return conversation.bot;
    }

    private void showFragments() {
        // Removes the chooser or intro before the header and conversation fragment go in; review
        // mode passes its flag to both.
        removeFragmentByTag("CONVERSATION");
        if (!isReviewMode) {
            replaceFragmentWithTransition(ProgressBarFragment.newInstance(sentences.size()), R.id.fragment_progressbar, "HEADER");
            replaceFragmentWithTransition(new ConversationFragment(), R.id.fragment_conversation, "FragmentConversation");
            AnalyticsLogger.getInstance2(getApplicationContext()).logContentSelected(TAG, "CONVERSATION", "FragmentConversation", level);
        } else {
            replaceFragmentWithTransition(ProgressBarFragment.newInstance(sentences.size(), isReviewMode), R.id.fragment_progressbar, "HEADER");
            replaceFragmentWithTransition(ConversationFragment.newInstance(isReviewMode), R.id.fragment_conversation, "FragmentConversation");
            AnalyticsLogger.getInstance2(getApplicationContext()).logContentSelected(TAG, "CONVERSATION", "FragmentConversation", level);
        }
    }

    @Override
    public Sentence getSentence(int i) {
        AnalyticsLogger.logDebug(TAG, "getSentence(" + i + ")");
        // Returns null past the last sentence instead of throwing, so callers can use null to
        // detect the end.
        if (i < sentences.size()) return sentences.get(i);
        return null;
    }


    @Override
    public void onWordAdded() {
        // Posting defers the scroll until the newly added word has been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onSentenceFinished(int height) {
        // The first time after markSentenceShown set it INVISIBLE, the callout is moved down by
        // its own height before it slides up by the same amount; the interpolator is given the
        // scroll view and height for the bottom margin.
        if (calloutContainer.getVisibility() == View.INVISIBLE) {
            calloutContainer.setTranslationY(height);
            calloutContainer.setVisibility(View.VISIBLE);
        }

        calloutContainer.animate()
                .setStartDelay(100L)
                .setDuration(500L)
                .translationYBy(-height)
                .setInterpolator(new BottomMarginInterpolator(scrollView, height))
                .setListener(null);
    }

    @Override
    public void onCorrectWordsChecked(int i, List<String> words) {
        // Speak mode scores through saveRecording instead.
        if (isSpeakMode) return;

        int readScore = sumWordScores(words);
        int totalScore = sentenceScore(i);

        score += readScore;
        // Example: answered words worth 2 and 1 give readScore 3; a sentence worth 5 in total
        // stores 100 * 3 / 5 = 60.
        lowScoreStore.put(sentences.get(i).id, (100 * readScore) / totalScore);
    }

    @Override
    public void saveRecording(int i, int timeTakenInSeconds) {
        AnalyticsLogger.logDebug(TAG, "updateScoreForSpeak() called with: " + "i = [" + i + "], timeTakenInSeconds = [" + timeTakenInSeconds + "]");
        // Example: maxScore 30 over completedCount 3 gives averagePoints 10, and the stored value
        // is 100 * speakScore / 10.
        int averagePoints = maxScore / completedCount;
        int speakScore = pickScore(timeTakenInSeconds, averagePoints);
        score += speakScore;
        lowScoreStore.put(sentences.get(i).id, (100 * speakScore) / averagePoints);
    }

    private int pickScore(int timeTakenInSeconds, int averagePoints) {
        // Strictly faster than the threshold earns fastScore; any other time earns the average
        // points.
        if (timeTakenInSeconds < fastTimeLimit) {
            return fastScore;
        }
        return averagePoints;
    }

    private int sumWordScores(List<String> texts) {
        int result = 0;
        for (String text : texts) {
            Integer wordScore = wordScores.get(TextNormalizer.removePunctuation(text));
            // Unknown words count 1, the same default loadWords used for maxScore, so answers and
            // maximum are scored alike.
            result += wordScore == null ? 1 : wordScore;
        }
        return result;
    }

    private int sentenceScore(int x) {
        String text = sentences.get(x).text;
        // Splits on single spaces, the same way loadWords split the sentence when building
        // maxScore.
        String[] words = text.split(" ");
        int result = 0;
        for (String word : words) {
            Integer wordScore = wordScores.get(TextNormalizer.removePunctuation(word));
            result += wordScore == null ? 1 : wordScore;
        }
        return result;
    }

    @Override
    public void showSentence(Spannable spannable) {
        // Slides the callout down by its height; when the animation ends it hides the callout and
        // shows lastSpannable as target text in the conversation fragment.
        calloutContainer.animate()
                .setDuration(500L)
                .translationYBy(calloutContainer.getHeight())
                .setInterpolator(new ReverseBottomMarginInterpolator(scrollView, calloutContainer.getHeight()))
                .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                calloutContainer.setVisibility(View.INVISIBLE);
                // Resetting the translation leaves the callout in its hidden position for the next
                // slide-in.
                calloutContainer.setTranslationY(calloutContainer.getHeight());
                calloutContainer.setVisibility(View.GONE);
                Fragment f = getSupportFragmentManager().findFragmentByTag("FragmentConversation");
                // The fragment may have been removed while the animation ran, so it is checked
                // first.
                if (f instanceof ConversationFragment && f.isAdded()) {
                    ((ConversationFragment) f).showTargetText(lastSpannable, false);
                }
            }
        });
        // Speech happens only in speak mode; lastSpannable is set here, before the animation can
        // end and read it.
        speakText(spannable.toString());
        lastSpannable = spannable;
    }

    public void speakText(String text) {
        if (isSpeakMode) {
            TextToSpeechHelper.speak(text);
        }
    }

    @Override
    public NativeSentence getPrompt(int pos) {
        // Relies on sentenceAudios having the same order as sentences; past the end it returns
        // null.
        if (pos < sentenceAudios.size()) return sentenceAudios.get(pos);
        return null;
    }

    @Override
    public Bot getSpeaker(int id) {
        return sentenceInfoById.get(id);
    }

    @Override
    public void markSentenceShown(int i) {
        calloutContainer.setVisibility(View.INVISIBLE);
        // Review mode shows the sentence text at once without a callout; otherwise the callout is
        // a speak exercise or a drag-drop exercise for sentence i.
        if (isReviewMode) {
            ((ConversationFragment) getSupportFragmentManager().findFragmentByTag("FragmentConversation")).showTargetText(new SpannableString(sentences.get(i).text), true);
        } else {
            if (isSpeakMode) {
                replaceFragmentWithTransition(SpeakCalloutFragment.newInstance(i), R.id.fragment_callout, "CALLOUT");
            } else {
                replaceFragmentWithTransition(DragDropFragment.newInstance(i), R.id.fragment_callout, "CALLOUT");
            }
        }
    }

    @Override
    public void goBack() {
        // Calls the base back handling directly, skipping this class's share dismissal, logging
        // and audio stop.
        super.onBackPressed();
    }

    @Override
    public void resetFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("FragmentConversation");
        if (f != null && f instanceof ConversationFragment) {
            ((ConversationFragment) f).restart();
        }
    }

    @Override
    public void onConversationFinished() {
        AppPreferences.markConversationNuxComplete(this);
        // The first-level goal event is sent only when the stored current conversation level is 1.
        if (AppPreferences.getCurrentConversationLevel(this) == 1) {
            analyticsTracker = ((MyApplication) getApplication()).getDefaultTracker();
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("GOAL")
                    .setAction("ConversationFirstLevelComplete")
                    .setLabel("ConversationLevel")
                    .setValue(1L)
                    .build());
        }
        removeFragmentByTag("HEADER");
        // Finishing any conversation unlocks speaking, which makes showConversationFragment offer
        // the chooser next time.
        AppPreferences.unlockConversationSpeak(this);
        if (!isReviewMode) {
            // Example: score 45 of maxScore 60 reports 75; review mode never scores, so it reports
            // nothing.
            updateProgress(100 * score / maxScore);
        }
        showResult();
        AnalyticsLogger.getInstance2(getApplicationContext()).logComplete(TAG, "CONVERSATION", "FragmentConversation", level + 1, true);

        int lastLevel = AppPreferences.getCurrentConversationLevel(this);
        // Stats and level advance only when the player finished the current level, not when
        // replaying an earlier one.
        if (level == lastLevel) {
            updateWeeklyStats();
        }
    }

    private void showResult() {
        if (isReviewMode) {
            replaceFragmentWithTransition(new ConversationResultFragment(), R.id.fragment_conversation_full_screen);
        } else {
            replaceFragmentWithTransition(ConversationResultFragment.newInstance(formatScore()), R.id.fragment_conversation_full_screen);
        }
    }

    private String formatScore() {
        int help = currentScorePercent();
        // Speak mode shows raw points, read mode a percentage such as "75%".
        return isSpeakMode ? String.valueOf(help) : String.valueOf(help) + "%";
    }

    private void updateWeeklyStats() {
        AppPreferences.incrementDailyCounter(this, "WEEKLY_CONVERSATION_LEVELS");
        AnalyticsLogger.getInstance2(getApplicationContext()).logLevelUp(TAG, "CONVERSATION", "FragmentConversation",
                AppPreferences.advanceConversationLevel(this));
        // Type 2 conversations also advance the episode counter.
        if (conversation.type == 2) {
            AnalyticsLogger.getInstance2(getApplicationContext()).logUnlockAchievement(TAG, "CONVERSATION", "EPISODE",
                    AppPreferences.advanceEpisode(this));
        }
    }

    @Override
    public void postEvent(EventGrammarProgress event) {
        // The progress event carries the live score instead of whatever points the sender set.
        event.points = currentScorePercent();

        Fragment f = getSupportFragmentManager().findFragmentByTag("HEADER");
        if (f != null && f instanceof ProgressBarFragment && f.isAdded()) {
            ((ProgressBarFragment) f).setProgress(event);
        }
    }

    private int currentScorePercent() {
        // Example in read mode: score 12 of maxScore 40 gives 30; a maxScore of 0 returns the raw
        // score to avoid dividing by zero.
        return isSpeakMode ? score : maxScore == 0 ? score : 100 * score / maxScore;
    }

    @Override
    public Conversation getState() {
        return conversation;
    }

    @Override
    public void registerScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onResultContinue() {
        completionState = 4;
        // The last conversation goes to the end screen, the current level shows the completion
        // screen, and any other level returns to the ladder.
        if (level == lastConversationId) {
            Intent intent = new Intent(getApplicationContext(), ActivityConversationEnd.class);
            startActivity(intent);
        } else if (ConversationLevels.isLevelCurrent(getApplicationContext(), level)) {
            replaceFragmentWithTransition(new ExerciseCompletedFragment(), R.id.fragment_conversation_full_screen);
        } else {
            Intent intent = new Intent(getApplicationContext(), ActivityConversationLadder.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onShare(String text) {
        // The share fragment is added over the result, and the next back press removes it first.
        addFragment(ShareContentFactory.create(text), R.id.fragment_conversation_full_screen, "fragment_share");
    }

    @Override
    public void onBackPressed() {
        // A back press that removed the share fragment does nothing else.
        if (!dismissShareFragment()) {
            AnalyticsLogger.getInstance2(getApplicationContext()).logSystemBackPressed(TAG, "CONVERSATION", "FragmentQuitDialog", level);
            stopAudio();
            super.onBackPressed();
        }
    }

    private boolean dismissShareFragment() {
        boolean result = false;
        Fragment f = getSupportFragmentManager().findFragmentByTag("fragment_share");
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
            result = true;
        }

        return result;
    }

    @Override
    public void onQuitConfirmed() {
        AnalyticsLogger.getInstance2(getApplicationContext()).logIncomplete(TAG, "CONVERSATION", "FragmentQuitDialog", level);
        Intent intent = new Intent(getApplicationContext(), ActivityConversationLadder.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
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
    public void onRecordingStarted() {
        audioRecorder.startRecording();
    }

    @Override
    public void showProgress(final int sentenceIndex) {
        // When the recorder has written the file, the speak callout is replaced by the answer
        // fragment for the same sentence.
        audioRecorder.finishRecording(audioPath, new Finishable() {
            @Override
            public void onFinished() {
                Log.d(TAG, "onWritingAudioFinished() called with: ");
                replaceFragmentWithTransition(SpeakAnswerFragment.newInstance(sentenceIndex), R.id.fragment_callout, "CALLOUT");
            }

            @Override
            public boolean isWritingFinished() {
                return true;
            }
        });
    }

    @Override
    public void onPlayStart() {
        SoundPlayer.getInstance().play(audioPath);
    }

    @Override
    public void onPlayStop() {
        SoundPlayer.getInstance().stop();
    }

    @Override
    public void onHeightChanged(int bottomMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // Moves the bottom of the scroll view to the callout's new height, then scrolls to the end
        // once the new layout is applied.
        params.bottomMargin = bottomMargin;
        scrollView.setLayoutParams(params);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public String getDescription() {
        return nativeConversation.notificationText;
    }

    @Override
    public void onSpeakRequested() {
        // Leaves review mode and shows a placeholder in the header area while speak points are
        // loaded.
        isReviewMode = false;
        replaceFragmentWithTransition(new GenericFragment(), R.id.fragment_progressbar);
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public void onResult(Object o) {
                onSpeakReady((Void) o);
            }

            @Override
            public Object compute() {
                return loadSpeakPoints();
            }

            public Void loadSpeakPoints() {
                SpeakPoints speakPoints = SpeakPoints.findByLevel(level, getApplicationContext());
                for (Sentence sentence : sentences) {
                    // Only the player's own lines, those with speakerId 0, earn speak points.
                    if (sentence.speakerId != 0) continue;
                    completedCount++;
                    maxScore += speakPoints.maximumPoints;
                }
                fastScore = speakPoints.minimumPoints;
                fastTimeLimit = speakPoints.thresholdTime;
                AnalyticsLogger.logDebug(TAG, "runInBackground: " + fastTimeLimit);
                return null;
            }

            public void onSpeakReady(Void result) {
                isSpeakMode = true;
                // lastActionId is 1 for speak and review and 2 for reading.
                lastActionId = 1;
                showFragments();
            }
        });
    }

    @Override
    public void onReadRequested() {
        lastActionId = 1;
        // Review needs no scores, so the fragments are shown without a background load.
        isReviewMode = true;
        showFragments();
    }

    @Override
    public void onStartClicked() {
        isReviewMode = false;
        replaceFragmentWithTransition(new GenericFragment(), R.id.fragment_progressbar);
        new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BackgroundTask.Job() {
            @Override
            public void onResult(Object o) {
                onReadReady((Void) o);
            }

            @Override
            public Object compute() {
                return loadWords();
            }

            public Void loadWords() {
                List<String> words = new ArrayList<>();
                AnalyticsLogger.logDebug(TAG, "sentences: " + sentences);
                for (Sentence sentence : sentences) {
                    if (sentence.speakerId != 0) continue;
                    // Collects the words of the player's lines, split on single spaces, so their
                    // scores can be loaded in one call.
                    Collections.addAll(words, sentence.text.split(" "));
                }
                wordScores = WordScores.loadWordScores(getApplicationContext(), words);
                for (String text : words) {
                    Integer positive = wordScores.get(TextNormalizer.removePunctuation(text));
                    // Each word occurrence adds its score, or 1 when unknown, giving the read-mode
                    // maximum.
                    maxScore += positive == null ? 1 : positive;
                }
                return null;
            }

            public void onReadReady(Void result) {
                isSpeakMode = false;
                lastActionId = 2;
                showFragments();
            }
        });
    }

    @Override
    public void onCompletedContinue() {
        // After the completion screen the player returns to the dashboard and this activity ends.
        Intent intent = new Intent(getApplicationContext(), ActivityDashboard.class);
        startActivity(intent);
        finish();
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getScreenName() {
        return "WEEKLY_CONVERSATION_TIME";
    }

    @Override
    public String getScreenTitle() {
        return "TOTAL_CONVERSATION_TIME";
    }

    @Override
    public Integer getIconResId() {
        return 2;
    }
}
