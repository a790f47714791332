/*
 * Opens each screen the dashboard menu reaches (dictionary, short story, overall progress, invite)
 * and checks what it shows, stores or starts. The public static helpers start, idle, click, text
 * and tap are also imported by other test classes, and each one drains the main looper after
 * acting so that assertions see the work that was posted. setUp makes AsyncTask bodies run inline
 * and keeps the app's preferences, so a test can seed state before the screen reads it in
 * onCreate.
 */
package com.torrenia.englishdost4.navigationitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.torrenia.englishdost4.R;
import com.torrenia.englishdost4.common.db.BaseTable;
import com.torrenia.englishdost4.common.utils.AppPreferences;
import com.torrenia.englishdost4.common.utils.CharacterData;
import com.torrenia.englishdost4.navigationitems.dictionary.ActivityDictionary;
import com.torrenia.englishdost4.navigationitems.dictionary.adapter.WordListAdapter;
import com.torrenia.englishdost4.navigationitems.invite.activities.ActivityInvite;
import com.torrenia.englishdost4.navigationitems.overallProgress.ActivityOverallProgress;
import com.torrenia.englishdost4.navigationitems.shortStory.ActivityShortStory;
import com.torrenia.englishdost4.navigationitems.shortStory.data.ShortStory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the dashboard menu opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private Context context;
    /**
     * Values must be written here before start is called, because the screens read them while they
     * are being created.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Screens that load their data in AsyncTasks then have that data in place by the time
        // start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getPreferences(context);
    }

    /**
     * setup runs create, start and resume, and idle then runs what those posted. The intent may be
     * null when a screen needs no extras.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // idle runs only the tasks that are already due and does not move the clock forward, so
        // delayed posts stay pending, unlike GamesTestSupport.idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * findViewById returns null for an id that is not in the current layout, and the click then
     * throws.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A single tap on the row, as RecyclerItemTouchListener reads it. */
    public static void tap(RecyclerView list, int position) {
        // findViewByPosition is null for a position that is not laid out, so the row has to be on
        // screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        // getLeft and getTop are measured in the list's coordinates, which is the frame the list's
        // touch events use, so x and y fall at the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 10 ms apart read as a single tap rather than a scroll
        // or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void dictionarySearchFiltersTheWords() {
        ActivityDictionary dictionary = start(ActivityDictionary.class, null);
        RecyclerView words = dictionary.findViewById(R.id.recycler_view);
        int all = words.getAdapter().getItemCount();
        // At least two words are needed so that filtering has room to shrink the list.
        assertTrue(all > 1);
        // Searching for the first word's own English text guarantees at least one match.
        String first = dictionary.getWords().get(0).english;

        click(dictionary, R.id.btn_search);
        ((EditText) dictionary.findViewById(R.id.autoComplete)).setText(first);
        idle();
        // The expected count is recomputed with a case-sensitive substring check over the full
        // list, so the screen's filter must match by containment in the same way.
        int matching = 0;
        for (WordListAdapter.Word word : dictionary.getWords()) {
            if (word.english.contains(first)) matching++;
        }
        assertEquals(matching, words.getAdapter().getItemCount());
        // This holds only if some word in the data does not contain the first word's text.
        assertTrue(matching < all);
    }

    @Test
    public void shortStoryShowsTheEpisodeAndDoneMovesToTheNext() {
        // querySize gives the row count, so with 20 stories the saved episode becomes 21, one past
        // the last.
        prefs.edit().putInt("SHORT_STORY_CUR_EPISODE", BaseTable.querySize(context, "ShortStory") + 1).apply();
        ActivityShortStory story = start(ActivityShortStory.class, null);
        // past the last episode it wraps round to the first
        assertEquals(ShortStory.loadStory(context, 1).title, text(story, R.id.tv_title));
        click(story, R.id.ib_done);
        // Done saves the shown episode plus one, here 1 + 1 = 2, and closes the screen.
        assertEquals(2, prefs.getInt("SHORT_STORY_CUR_EPISODE", 0));
        assertTrue(story.isFinishing());
    }

    @Test
    public void overallProgressShowsTheStoryShareAndEachExercise() {
        prefs.edit().putInt("CURRENT_CONVERSATION_LEVEL", 3).apply();
        ActivityOverallProgress progress = start(ActivityOverallProgress.class, null);
        int total = BaseTable.querySize(context, CharacterData.getDbName(context), "Conversation");
        // Integer division before the concatenation: with 40 conversations, 3 * 100 / 40 = 7 and
        // the label must read "7%".
        assertEquals(3 * 100 / total + "%", text(progress, R.id.tv_story_progress));
        // At least one exercise row must be listed.
        assertTrue(((ListView) progress.findViewById(R.id.lv_progress)).getAdapter().getCount() > 0);
    }

    @Test
    public void inviteBySmsSharesTheAppLink() {
        ActivityInvite invite = start(ActivityInvite.class, null);
        click(invite, R.id.iv_sms);
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with label_share, and the app link follows after it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(invite.getString(R.string.label_share)));
    }

    @Test
    public void inviteByFacebookOpensItsShareActivityWithTheAppLink() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        ActivityInvite invite = start(ActivityInvite.class, null);
        click(invite, R.id.iv_fb);
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        // The Facebook share opens FacebookActivity, with the web dialog's parameters nested
        // inside the bundle of protocol method arguments, and the link and quote in them must
        // equal the app's strings.
        Bundle params = share.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle(NativeProtocol.WEB_DIALOG_PARAMS);
        assertEquals(invite.getString(R.string.playstore_url), params.getString("link"));
        assertEquals(invite.getString(R.string.label_share), params.getString("quote"));
    }
}
