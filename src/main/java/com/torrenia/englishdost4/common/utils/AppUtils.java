/*
 * Static helpers shared across the app, extending NetworkUtils so its network check is reachable
 * through this class. They cover string splitting, duration and date formatting, view animations
 * and layout callbacks, and Firebase database references built from the configured root string and
 * the session user id. They also record exercise time in the local SQLite database and run
 * preference-driven checks on which conversation levels are open. The class has no fields, so
 * anything persistent comes from AppPreferences, SharedPreferences, SqliteHelperDynamic or
 * Firebase.
 */
package com.torrenia.englishdost4.common.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.ExerciseName;
import com.torrenia.englishdost4.common.db.LearningGoal;
import com.torrenia.englishdost4.common.db.SqliteHelperDynamic;
import com.torrenia.englishdost4.common.utils.sync.ConversationLevels;
import com.torrenia.englishdost4.games.conversation.fragments.DragDropFragment;
import com.torrenia.englishdost4.games.conversation.data.ConversationUnlockCondition;
import com.torrenia.englishdost4.navigationitems.overallProgress.ExerciseProgressAdapter;
import com.torrenia.englishdostlib.util.NetworkUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppUtils extends NetworkUtils {
    /**
     * Splits on every comma without trimming, so "cat, dog" gives "cat" and " dog". Trailing empty
     * pieces are dropped, and the result is a fixed-size list backed by the array, so add or
     * remove throws.
     */
    public static List<String> splitCommaList(String anagramAnswer) {
        return Arrays.asList(anagramAnswer.split(","));
    }
    /**
     * Slides the view right by its own width while tilting it 30 degrees and zeroing any vertical
     * offset. The view's property animator starts on its own, and the listener receives its
     * callbacks.
     */
    public static void animateOut(final View view, int duration, Animator.AnimatorListener listener){
        view.animate().setDuration(duration).translationX(view.getWidth())
                .translationY(0).rotation(30).setListener(listener);
    }
    public static String formatDuration(long duration){
        // Integer division drops leftover milliseconds, and seconds are not zero-padded: 125500 ms
        // gives 125 s, then 2 min and 5 s, returned as "2:5".
        int durInSec = (int) (duration / 1000);
        int min = durInSec / 60;
        int sec = durInSec % 60;
        return (min + ":" + sec);


    }

    public static List<ExerciseName> toExerciseNames(List<ConversationUnlockCondition> conversationUnlockConditions, Context context) {
        List<ExerciseName> exerciseNames = new ArrayList<>();
        // A null list yields an empty list rather than null, so callers can iterate the result
        // directly.
        if (conversationUnlockConditions != null) {
            for (ConversationUnlockCondition condition : conversationUnlockConditions) {
                exerciseNames.add(new ExerciseName(condition.exercise, context, condition.level, condition.diff));
            }
        }
        return  exerciseNames;
    }
    public static ExerciseProgressAdapter createOverallProgressAdapter(List<ConversationUnlockCondition> conversationUnlockConditions, Context context, int level) {
        List<ExerciseName> names = toExerciseNames(conversationUnlockConditions, context);
        return new ExerciseProgressAdapter(names, context, level);
    }

    /**
     * Builds but does not start a heartbeat effect: both axes grow from 1.0 to 1.1 and reverse
     * forever, each half lasting 500 ms after a 50 ms delay. The caller must call start(), and
     * cancel it to end the infinite repeat.
     */
    public static AnimatorSet createPulseAnimator(View view){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 1.1f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        AnimatorSet pulse = new AnimatorSet();
        pulse.playTogether(scaleX, scaleY);
        pulse.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        pulse.setDuration(500);
        pulse.setStartDelay(50);

        return pulse;
    }

    /**
     * An exerciseId of -1 means no exercise is being tracked, so nothing is written.
     */
    public static void checkAndCompleteTrackingExercise(int exerciseId, int milestoneId, Context context) {
        if (exerciseId != -1) {
            long startTime;
            // The first row supplies the value used as the exercise's start time in milliseconds;
            // nothing is written when the query returns no row.
            Cursor cursor = queryExerciseTimeSpent(exerciseId, milestoneId, context);
            if (cursor.moveToFirst()) {
                AnalyticsLogger.logDebug("Utils", "checkAndCompleteTrackingExercise: ");
                startTime = LearningGoal.FACTORY.get_exercise_timeSpentMapper().map(cursor);
                // Elapsed time is whole seconds by integer division, e.g. start 10000 ms and now
                // 70500 ms gives 60. The update also carries the current session number and the
                // unlocked conversation condition plus one.
                LearningGoal.updateTimeSpent(
                        exerciseId
                        ,
                        ((System.currentTimeMillis() - startTime) / 1000)
                        ,
                        AppPreferences.getSessionNumber(context)
                        ,
                        AppPreferences.getUnlockedConversationCondition(context) + 1
                        ,
                        SqliteHelperDynamic.getInstance(context).getWritableDatabase());
            }
            // Closed on both paths, including when no row was found.
            cursor.close();
        }
    }
    /**
     * Returns an open cursor that the caller must close.
     */
    public static Cursor queryExerciseTimeSpent(int exerciseId, int milestoneId, Context context) {
        return SqliteHelperDynamic.getInstance(context).getReadableDatabase().rawQuery(LearningGoal.FACTORY.get_exercise_timeSpent(exerciseId, milestoneId).statement, null);
    }


    /**
     * The size comes from two dimension resources, and both layers are drawn across the full
     * canvas bounds, with the icon over the white background. ARGB_8888 keeps transparent parts of
     * the icon transparent.
     */
    public static Bitmap createBadgeBitmap(Context context, int badgeImgID) {
        int width = (int) context.getResources().getDimension(R.dimen.spacing_274dp);
        int height = (int) context.getResources().getDimension(R.dimen.spacing_160dp);
        Drawable badgeRectDrawable = ContextCompat.getDrawable(context, R.drawable.badge_bg_white);
        badgeRectDrawable.setBounds(0, 0, width, height);
        Drawable badge_icon = ContextCompat.getDrawable(context, badgeImgID);
        Bitmap badge = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{badgeRectDrawable, badge_icon});
        Canvas canvas = new Canvas(badge);
        layers.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layers.draw(canvas);
        return badge;
    }

    public static DatabaseReference getUsersReference(Context context) {
        // The per-user and score references below are all children of this node.
        return FirebaseDatabase.getInstance().getReference(context.getString(R.string.firebase_root) + "users/");
    }

    public static DatabaseReference getUserReference(Context context) {
        // Keyed by the session user id stored in preferences.
        return getUsersReference(context).child(AppPreferences.getSessionUserId(context));
    }

    public static DatabaseReference getUserMapReference(Context context) {
        // Sits directly under the root, beside the users node rather than inside it.
        return FirebaseDatabase.getInstance().getReference(context.getString(R.string.firebase_root)).child("usermap");
    }

    public static DatabaseReference getUserSessionScoresRef(Context context) {
        return getSessionScoresRef(context).child(AppPreferences.getSessionUserId(context));
    }

    /**
     * Stored as a SessionScores child of the users node, so getUserSessionScoresRef resolves to
     * users/SessionScores/<session user id>.
     */
    public static DatabaseReference getSessionScoresRef(Context context) {
        return getUsersReference(context).child("SessionScores");
    }

    /**
     * Reports the view's height once a layout pass has run, when getHeight() reflects the measured
     * size. The listener is removed inside its own callback so later layout passes don't report
     * again.
     */
    public static void onLayoutReady(final View view, final DragDropFragment.DragDropCallbacks callbacks) {

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                callbacks.onSentenceFinished(view.getHeight());
                removeLayoutListener(view, this);
                //removeGlobalOnLayoutListener was deperecated in api16
                callbacks.onSentenceFinished(view.getHeight());
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static void removeLayoutListener(final View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // name, which the suppression covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    public static boolean isOnline(Context context) {
        return NetworkUtils.isNetworkConnected(context.getApplicationContext());
    }

    public static boolean hasNetwork(Context context) {
        return isOnline(context);
    }

    /**
     * Signed in to Firebase with a verified phone number saved, as the profile screen requires.
     */
    public static boolean isLoggedIn(Context context) {
        return FirebaseAuth.getInstance().getCurrentUser() != null
                && !AppPreferences.getPhoneNumber(context).equals("");
    }

    public static void openPlayStore(Activity context) {
        // Targets the Play store page for the Google Play services package. Resolving the intent
        // first avoids starting an intent that no activity handles, which would throw
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
        if (!canHandleIntent(intent, context)) {
            Toast.makeText(context, "Please install the play store app", Toast.LENGTH_LONG).show();
        } else {
            context.startActivity(intent);
        }
    }

    public static boolean isLevelUnlocked(Context context, int level) {
        // Both conditions must hold: ConversationLevels must report the level unlocked, and either
        // LADDER_UNLOCKED_ALL is set or the level is within the free ladder range. With the flag
        // false and a free level of 25, level 25 passes and level 26 does not.
        return ConversationLevels.isLevelUnlocked(context, level)
                && (AppPreferences.getPreferences(context).getBoolean("LADDER_UNLOCKED_ALL", false)
                || level <= AppPreferences.getFreeLadderLevel(context));
    }

    public static int countDotSegments(String fullText) {
        // Split drops trailing empty pieces, and the floor of one covers text with no sentences:
        // "Hi. Bye." gives 2, while "" and "..." both give 1.
        return Math.max(1, fullText.trim().split("\\.").length);
    }

    public static boolean isFreeLadderExhausted(Context context) {
        SharedPreferences pref = AppPreferences.getPreferences(context);
        // Defaults are 1 for the unlocked level and 25 for the free limit, so a fresh install with
        // nothing saved is not exhausted. With the flag false, an unlocked level of 25 against a
        // limit of 25 is exhausted.
        return !pref.getBoolean("LADDER_UNLOCKED_ALL", false)
                && pref.getInt("UNLOCKED_CONVERSATION_LEVEL", 1)
                >= pref.getInt("FREE_LADDER_LEVEL", 25);
    }

    public static boolean canHandleIntent(Intent intent, Context context) {
        // True when at least one installed activity resolves the intent, queried with no extra
        // flags.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so that view must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static float dpToPx(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by screen density: 16 dp on a density of 2.0 gives 32.0 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public static void setViewBackground(Drawable drawable, ImageView imageView) {
        // setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(drawable);
        } else {
            imageView.setBackgroundDrawable(drawable);
        }
    }

    public static String formatMonthDay(Date date) {
        // Full month name then a zero-padded two-digit day, in the device locale.
        return DateFormat.format("MMMM dd", date).toString();
    }

    public static List<String> splitWhitespace(String s) {
        // Trimming first keeps leading spaces from producing an empty first element, so "  hi
        // there " gives [hi, there]. An empty or blank string still gives one empty element.
        s = s.trim();
        return Arrays.asList(s.split("\\s+"));
    }

    public static boolean isTextEmpty(TextView et) {
        // Checks the raw text without trimming, so text of only spaces does not count as empty.
        return et.getText().toString().isEmpty();
    }
    public static int getColorCompat(Context context, int resourceID) {
        return ContextCompat.getColor(context, resourceID);
    }

    public static float dpToPixels(Context context, float dpValue) {
        Resources r = context.getResources();
        // Float variant of dpToPx, with the arguments in the opposite order.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
    }
}
