/*
 * Runs a timed periodic test as a stack of cards, each an item from the argument list. Reading
 * items (tinders) and listening items (speaking) are answered with yes/no buttons.
 * Sentence-construction items are answered by tapping words into blanks. Every answer or timeout
 * updates per-type correct and attempt counts and time stats, then advances the shared
 * currentIndex and reports progress to the host. A dismissed card shows the next item. When the
 * cards run out, the collected maps are passed to the host through saveResults.
 */
package com.torrenia.englishdost4.skills.periodicTest.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.fragment.BaseFragment;
import com.torrenia.englishdost4.common.customviews.CardLayout;
import com.torrenia.englishdost4.common.events.EventGrammarProgress;
import com.torrenia.englishdost4.common.utils.AnimationHelper;
import com.torrenia.englishdost4.common.utils.AppUtils;
import com.torrenia.englishdost4.common.utils.Constants;
import com.torrenia.englishdost4.common.utils.GrammarRemedialHelper;
import com.torrenia.englishdost4.games.movieTranslate.timer.PausableTimer;
import com.torrenia.englishdost4.revision.grammarRevision.db.GrammarRevision;
import com.torrenia.englishdost4.skills.grammar.db.GrammarActivityTinder;
import com.torrenia.englishdost4.skills.grammar.db.GrammarRemedialPractice;
import com.torrenia.englishdost4.skills.grammar.ui.SwipeCardsFragment;
import com.torrenia.englishdost4.skills.periodicTest.adapters.PeriodicTestAdapter;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSentenceConstruction;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestSpeaking;
import com.torrenia.englishdost4.skills.periodicTest.utils.PeriodicTestViewRecycler;
import com.torrenia.englishdost4.skills.periodicTest.utils.TimeSpentHolder;
import com.torrenia.englishdostlib.views.CustomTextView;
import com.torrenia.englishdostlib.views.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodicTestGrammarFragment extends BaseFragment implements View.OnClickListener,
        PeriodicTestAdapter.OnCardActionListener {
    private static String ARG_DATA = "data";
    private View rootView;
    private PausableTimer timer;
    private GrammarCallback callback;
    private GrammarRemedialHelper sentenceHelper;
    private TextView titleView;
    private FlowLayout optionsLayout;
    private FlowLayout questionLayout;
    private LinearLayout actionLayout;
    private View yesButton;
    private View noButton;
    private CardLayout cardLayout;
    boolean volumeWarningShown = false;
    /**
     * Set from the item count in setupCards and sent as the total in progress events.
     */
    private int totalCount = 0;
    /**
     * Index of the item on screen, shared by all handlers; it is incremented only after that
     * item's counts and time are recorded.
     */
    private int currentIndex = 0;
    /**
     * Score total sent with progress events: a correct tinder or speaking answer adds its
     * contentScore, and a correct sentence adds 1.
     */
    private int correctCount = 0;
    /**
     * Keyed by the names from getTypeName, so "Reading", "Listening" and "Sentence Construction"
     * each collect their own counts.
     */
    private Map<String, Integer> correctCounts = new HashMap<>();
    private Map<String, Integer> attemptCounts = new HashMap<>();
    private Map<String, TimeSpentHolder> stats = new HashMap<>();
    /**
     * Tapping a word that is already placed hands it back to the helper to be moved out of its
     * blank into the options.
     */
    private View.OnClickListener onOptionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sentenceHelper.moveFromBlank((Button) v.findViewById(R.id.button), onSentenceClick,
                    questionLayout, optionsLayout);
        }
    };
    /**
     * Tapping an option places it in the next blank; the answer is judged only once the helper
     * reports every blank filled.
     */
    private View.OnClickListener onSentenceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sentenceHelper.moveToBlankAt((Button) v, null, null, onOptionClick,
                    questionLayout, optionsLayout, R.drawable.selector_btn_options);
            if (sentenceHelper.isComplete()) {
                GrammarRevision revision = ((PeriodicTestSentenceConstruction)
                        getItems().get(currentIndex)).getRevision();
                showSentenceTitle(revision);
                onSentenceAnswered(questionLayout, revision);
            }
        }
    };

    /**
     * The items travel in the arguments bundle, and getItems reads them back from there on every
     * call.
     */
    public static PeriodicTestGrammarFragment newInstance(ArrayList<Parcelable> tinders) {
        PeriodicTestGrammarFragment fragment = new PeriodicTestGrammarFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DATA, tinders);
        fragment.setArguments(args);
        return fragment;
    }

    private void reportResults() {
        ((GrammarCallback) getActivity()).saveResults(correctCounts, attemptCounts, stats);
    }

    private void showSentenceTitle(GrammarRevision revision) {
        recordTime(revision.nativeTimeInSec, "Sentence Construction");
    }

    /**
     * Records the answer before the index is incremented, so the counts go to the current item's
     * type.
     */
    private void onSentenceAnswered(FlowLayout questionLayout, GrammarRevision revision) {
        recordAnswer(questionLayout, revision);
        int totalQuestions = getItems().size();
        SwipeCardsFragment.SwipeCardsHost host = (SwipeCardsFragment.SwipeCardsHost) getActivity();
        host.onRoundFinished(new EventGrammarProgress(correctCount, ++currentIndex,
                totalQuestions, true));
    }

    private void recordAnswer(FlowLayout questionLayout, GrammarRevision revision) {
        boolean answer = isAnswerCorrect(questionLayout, revision);
        if (answer) correctCount++;
        updateCounts(answer);
    }

    // Every placed word must match the sentence word at the same position.
    private boolean isAnswerCorrect(FlowLayout questionLayout, GrammarRevision revision) {
        boolean correct = false;
        List<String> words = AppUtils.splitWhitespace(revision.sentence);
        // Walks only the placed items, so the word at index i is compared with the i-th
        // whitespace-separated word of the sentence; for example "She goes home" needs the exact
        // text "goes" in the second slot.
        for (int i = 0; i < questionLayout.items.size(); i++) {
            FlowLayout.FlowItem item = questionLayout.items.get(i);
            if (item.text == null || !item.text.equals(words.get(i))) {
                return correct;
            }
        }
        correct = true;
        return correct;
    }

    private void animateQuestionBack() {
        cardLayout.dismissTopCard();
        // After the slide-out, the layout is hidden and its rotation and translation are reset so
        // the next question starts from its normal position.
        AppUtils.animateOut(questionLayout, Constants.ANSWER_ANIMATION_MS,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        questionLayout.setVisibility(View.INVISIBLE);
                        questionLayout.setRotation(0.0f);
                        questionLayout.setTranslationX(0.0f);
                        questionLayout.setTranslationY(0.0f);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sentenceHelper = new GrammarRemedialHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_periodic_test_grammar, container, false);
        optionsLayout = (FlowLayout) rootView.findViewById(R.id.fl_sentence_construction_options);
        questionLayout = (FlowLayout) rootView.findViewById(R.id.fl_sentence_construction_question);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.layout_action_btn);
        // setupTimer only builds the timer; it is started later in setupCards, so this call must
        // come first.
        showTitle(getItems().get(currentIndex));
        setupTimer();
        return rootView;
    }

    private void showTitle(Object type) {
        titleView = (TextView) rootView.findViewById(R.id.tv_play);
        // Speaking items are checked before tinders, and anything that is neither gets the
        // sentence-construction title.
        if (type instanceof PeriodicTestSpeaking) {
            titleView.setText(R.string.periodic_test_grammar_speaking_title);
        } else if (type instanceof GrammarActivityTinder) {
            titleView.setText(R.string.periodic_test_grammar_title);
        } else {
            titleView.setText(R.string.periodic_test_sc_title);
        }
    }

    private void setupTimer() {
        final CustomTextView timerText = (CustomTextView) rootView.findViewById(R.id.tv_timer);
        // Counts down one minute and ticks once a second.
        timer = new PausableTimer(Constants.ONE_MINUTE_MS, 1000L) {
            @Override
            public void onTimerTick(long millisUntilFinished) {
                timerText.setText(AppUtils.formatDuration(millisUntilFinished));
                // Integer division truncates, so 9500 ms left reads as 9 seconds.
                int seconds = (int) (millisUntilFinished / 1000);
                // In the last ten seconds the background flips each tick, red on even seconds: 10
                // is red, 9 is plain, 8 is red.
                if (seconds <= 10) {
                    if (seconds % 2 == 0) {
                        timerText.setBackgroundResource(R.drawable.bg_periodic_test_timer_red);
                    } else {
                        timerText.setBackgroundResource(R.drawable.bg_periodic_test_timer);
                    }
                } else {
                    timerText.setBackgroundResource(R.drawable.bg_periodic_test_timer);
                }
            }

            @Override
            public void onTimerFinish() {
                // A timeout counts as a wrong attempt for the current type but adds no time stats,
                // then moves on as a normal answer would.
                updateCounts(false);
                callback.stopSpeech();
                callback.onRoundFinished(new EventGrammarProgress(correctCount, ++currentIndex, totalCount, true));
            }
        };
    }

    protected void bindViews() {
        cardLayout = (CardLayout) rootView.findViewById(R.id.card_layout);
        yesButton = rootView.findViewById(R.id.btn_yes);
        noButton = rootView.findViewById(R.id.btn_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * Reads the list from the arguments each time, so indices stay valid as long as the arguments
     * are unchanged.
     */
    private List<Parcelable> getItems() {
        return getArguments().getParcelableArrayList(ARG_DATA);
    }

    protected void onCardAccepted() {
        // Runs when the card stack is exhausted; the buttons are disabled and every collected map
        // is handed to the host.
        AnimationHelper.disableViews(yesButton, noButton);
        reportResults();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When canContinue is false, no cards are set up and the timer is never started.
        if (canContinue()) {
            setupCards();
            setupCardCallback();
            showQuestion(getItems().get(currentIndex));
        }
    }

    private void setupCardCallback() {
        cardLayout.setEventCallback(new CardLayout.CardEventCallback() {
            @Override
            public void onCardsExhausted() {
                onCardAccepted();
            }

            @Override
            public void onCardDismissed() {
                showNextCard();
            }
        });
    }

    /**
     * bindViews must run here before showQuestion, which enables or disables the yes/no buttons.
     */
    protected void setupCards() {
        totalCount = getItems().size();
        bindViews();
        PeriodicTestAdapter adapter = new PeriodicTestAdapter(getItems());
        adapter.setListener(this);
        cardLayout.setAdapter(adapter);
        cardLayout.setRecycledViewHolder(new PeriodicTestViewRecycler(getItems(),
                cardLayout.getMaxVisibleCards()));
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a paused timer is resumed, so a timer that was not paused is left untouched.
        if (timer.isPaused()) {
            timer.resume();
        }
    }

    protected void onAnswer(boolean yes) {
        // Asks the item type to decide how the answer scores. For example, a correct tinder with
        // contentScore 2 raises correctCount by 2, but its "Reading" entry in correctCounts by
        // only 1.
        GrammarActivityTinder tinder = asTinder(getItems().get(currentIndex));
        if (yes) {
            correctCount += tinder.contentScore;
        }
        updateCounts(yes);
        // Time is recorded before the index moves, so it is charged to the item that was just
        // answered.
        recordTime(tinder.nativeTimeInSec, getTypeName(getItems().get(currentIndex)));
        callback.onRoundFinished(new EventGrammarProgress(correctCount, ++currentIndex, totalCount, true));
    }

    private void recordTime(int timeInSec, String type) {
        TimeSpentHolder timeHolder = stats.get(type);
        // Reads the elapsed whole seconds and then cancels the timer; showNextCard starts it again
        // for the next item.
        int userTime = (int) (timer.getElapsed() / 1000);
        timer.cancel();
        // Times are summed per type: two Reading items with native times 20 and 30 and user times
        // 15 and 25 leave one holder of 50 and 40.
        if (timeHolder == null) {
            timeHolder = new TimeSpentHolder(timeInSec, userTime);
        } else {
            timeHolder.nativeTime += timeInSec;
            timeHolder.userTime += userTime;
        }
        stats.put(type, timeHolder);
    }

    private GrammarActivityTinder asTinder(Object o) {
        // A speaking item wraps a tinder; any other type is cast directly, so
        // sentence-construction items cannot be passed here.
        return o instanceof PeriodicTestSpeaking ?
                ((PeriodicTestSpeaking) o).getTinder() :
                (GrammarActivityTinder) o;
    }

    protected void showNextCard() {
        // Does nothing once the index has run past the last item.
        if (currentIndex < getItems().size()) {
            timer.start();
            Object obj = getItems().get(currentIndex);
            showTitle(obj);
            showQuestion(obj);
        }
    }

    private void updateCounts(boolean correct) {
        // Skipped when the index is already past the list.
        if (currentIndex < getItems().size()) {
            String type = getTypeName(getItems().get(currentIndex));
            Integer correctScore = correctCounts.get(type);
            // A zero entry is stored even for a wrong first answer, so every attempted type shows
            // up in correctCounts.
            if (correctScore == null) {
                correctScore = 0;
                correctCounts.put(type, correctScore);
            }
            if (correct) {
                correctCounts.put(type, correctScore + 1);
            }
            Integer attemptedCount = attemptCounts.get(type);
            int attempted = attemptedCount != null ? attemptedCount + 1 : 1;
            attemptCounts.put(type, attempted);
        }
    }

    private String getTypeName(Object obj) {
        // The default branch means every item that is not a sentence or a tinder, in practice
        // speaking items, is counted as "Listening".
        return obj instanceof PeriodicTestSentenceConstruction ? "Sentence Construction" :
                (obj instanceof GrammarActivityTinder ? "Reading" : "Listening");
    }

    private void showQuestion(Object obj) {
        if (obj instanceof PeriodicTestSentenceConstruction) {
            // Sentence items use the word layouts instead of the yes/no buttons, so the buttons
            // are disabled and their row is hidden.
            AnimationHelper.disableViews(yesButton, noButton);
            actionLayout.setVisibility(View.INVISIBLE);
            questionLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
            GrammarRevision item = ((PeriodicTestSentenceConstruction) getItems()
                    .get(currentIndex)).getRevision();
            showAnswerLayout(item);
            showOptions(item);
        } else {
            questionLayout.setVisibility(View.INVISIBLE);
            optionsLayout.setVisibility(View.INVISIBLE);
            // Leftover words from an earlier sentence are cleared before a yes/no card is shown.
            questionLayout.clearItems();
            optionsLayout.clearItems();
            actionLayout.setVisibility(View.VISIBLE);
            if (obj instanceof GrammarActivityTinder) {
                AnimationHelper.enableViews(yesButton, noButton);
            } else if (obj instanceof PeriodicTestSpeaking) {
                checkVolume();
                // Speaking cards keep the buttons disabled until onCardAction enables them.
                AnimationHelper.disableViews(yesButton, noButton);
            }
        }
    }

    // Warns once when the media volume is below half.
    private void checkVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The ratio of current to maximum media volume, for example 5 of 15 gives 0.33, which is
        // below the 0.5 threshold.
        double vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (double)
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (vol < 0.5) {
            // The first low reading sets the flag and shows the dialog; later low readings return
            // early, so the dialog appears at most once per fragment.
            if (!volumeWarningShown) {
                volumeWarningShown = true;
            } else {
                return;
            }
            // The countdown is paused while the dialog is up and is started again from the OK
            // button.
            timer.pause();
            showVolumeDialog();
        }
    }

    private void showVolumeDialog() {
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.toast_volume)
                .setPositiveButton(R.string.all_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Calls start rather than resume once the user acknowledges the warning.
                        timer.start();
                    }
                })
                .create()
                .show();
    }

    private void showOptions(GrammarRevision revision) {
        optionsLayout.clearItems();
        List<FlowLayout.FlowItem> items = GrammarRemedialHelper
                .createOptionButtons(getOptionTexts(revision), onSentenceClick);
        optionsLayout.addItems(items);
    }

    private void showAnswerLayout(GrammarRevision revision) {
        // The helper's blanks are set up before the blank layout is built from the same practice
        // object.
        GrammarRemedialPractice practice = buildPractice(revision);
        sentenceHelper.initBlanks(practice);
        List<FlowLayout.FlowItem> items = GrammarRemedialHelper
                .createBlankLayout(practice);
        questionLayout.clearItems();
        questionLayout.addItems(items);
    }

    private GrammarRemedialPractice buildPractice(GrammarRevision revision) {
        GrammarRemedialPractice p = new GrammarRemedialPractice();
        p.grammarLevel = revision.concept;
        p.rowId = revision.id;
        p.positions = revision.blankPositions;
        p.sentence = revision.sentence;
        // The option words are stored comma-joined, in the same order as the blank positions.
        p.words = TextUtils.join(",", getOptionTexts(revision));
        return p;
    }

    private List<String> getOptionTexts(GrammarRevision revision) {
        // Positions are 1-based: for "She goes to school" with "2, 4", trimming and subtracting 1
        // picks words 1 and 3, giving "goes" and "school".
        List<String> positions = AppUtils.splitCommaList(revision.blankPositions);
        List<String> words = AppUtils.splitWhitespace(revision.sentence);
        List<String> optionTexts = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            optionTexts.add(words.get(Integer.parseInt(positions.get(i).trim()) - 1));
        }
        return optionTexts;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (GrammarCallback) context;
        } catch (ClassCastException e) {
            // The original exception is replaced with one that names the host context.
            throw new ClassCastException(context.toString()
                    + " must implement DataCommunicator interface");
        }
    }

    protected boolean isCorrectYes() {
        // A rightWrong of 1 means "yes" is the right answer; onClick inverts this for the "no"
        // button.
        return asTinder(getItems().get(currentIndex)).rightWrong == 1;
    }

    @Override
    public void onCardAction(int childIndex, boolean correct) {
        // Any card action enables the buttons. A correct action treats the item at childIndex as a
        // speaking item and plays its sentence, and any other action stops speech.
        AnimationHelper.enableViews(yesButton, noButton);
        if (correct) {
            PeriodicTestSpeaking item = (PeriodicTestSpeaking) getItems().get(childIndex);
            callback.playAudio(item.getTinder().sentence);
        } else {
            callback.stopSpeech();
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons stop speech before answering, and both stay disabled afterwards until
        // showQuestion or onCardAction enables them again.
        AnimationHelper.playFeedbackAnimation(view);
        switch (view.getId()) {
            case R.id.btn_yes:
                callback.stopSpeech();
                onAnswer(isCorrectYes());
                break;
            case R.id.btn_no:
                callback.stopSpeech();
                onAnswer(!isCorrectYes());
                break;
        }
        AnimationHelper.disableViews(yesButton, noButton);
    }

    public void resetQuestion() {
        animateQuestionBack();
    }

    public void startPlayAnimation() {
        // Looks on the top card and resets it only when that card has a play button.
        ImageView playButton = (ImageView) cardLayout.getTopCard().findViewById(R.id.iv_speaking_play_button);
        TextView helpMessage = (TextView) cardLayout.getTopCard().findViewById(R.id.tv_periodic_test_play_message);
        if (playButton != null)
            PeriodicTestAdapter.SpeakingViewHolder.resetToPlayState(playButton, helpMessage);
    }

    /**
     * The host must implement this, because onAttach casts the context to it; it also serves as
     * the SwipeCardsHost that receives progress events.
     */
    public interface GrammarCallback extends SwipeCardsFragment.SwipeCardsHost {
        void stopSpeech();

        void saveResults(Map<String, Integer> scores,
                         Map<String, Integer> attempts,
                         Map<String, TimeSpentHolder> times);

        void playAudio(String text);
    }
}
