/*
 * Opens help from the dashboard menu as a user would, then checks the FAQ lists it shows.
 * Background tasks run inline. The helpers read the activity's RecyclerViews by id: rows counts
 * adapter items, row reads the text of a laid-out row, and search types a query and then drains
 * the main looper.
 */
package com.helpshift.support;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.helpshift.R;
import com.torrenia.englishdost4.dashboard.ActivityDashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.click;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.idle;
import static com.torrenia.englishdost4.navigationitems.MenuScreensTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Help as the dashboard menu opens it: the FAQ sections, a section's questions, one answer and search. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private HelpActivity help;

    @Before
    public void openHelpFromTheDashboardMenu() {
        // Runs each AsyncTask on the calling thread, so background loading that a screen starts
        // has finished by the time start and click return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityDashboard dashboard = start(ActivityDashboard.class, null);
        click(dashboard, com.torrenia.englishdost4.R.id.layout_menu);
        click(dashboard, com.torrenia.englishdost4.R.id.new_dashboard_help);
        // Robolectric only records the activity the menu starts, so it is launched here with that
        // same intent and gets any extras the menu adds.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        help = start(HelpActivity.class, intent);
    }

    private String row(int listId, int position) {
        RecyclerView list = help.findViewById(listId);
        // findViewByPosition finds only rows that are laid out, and the row's own view must be the
        // TextView.
        return ((TextView) list.getLayoutManager().findViewByPosition(position)).getText().toString();
    }

    private int rows(int listId) {
        // Counts adapter items, not views, so rows below the screen count too, and so does the
        // contact-us footer.
        return ((RecyclerView) help.findViewById(listId)).getAdapter().getItemCount();
    }

    private void search(String query) {
        ((SearchView) help.findViewById(R.id.hs__search_view)).setQuery(query, false);
        // setQuery with submit false changes the text without submitting; idling runs whatever the
        // change leaves queued on the main looper before the list is read.
        idle();
    }

    @Test
    public void helpOpensTheSectionsAndASectionListsItsQuestions() {
        assertEquals(3, rows(R.id.section_list));
        assertEquals("Getting started", row(R.id.section_list, 0));

        ((RecyclerView) help.findViewById(R.id.section_list)).getLayoutManager().findViewByPosition(1).performClick();
        // The tap on the second section is handled through the main looper, so the new title and
        // list appear only after idling.
        idle();
        assertEquals("Speaking and conversations", help.getSupportActionBar().getTitle());
        // the section's three questions and the contact-us footer
        assertEquals(4, rows(R.id.search_list));
        assertEquals("Why can't I use the Speak button?", row(R.id.search_list, 0));
        assertEquals("How is my conversation scored?", row(R.id.search_list, 2));

        // The question row is found by its view tag rather than by its position.
        help.findViewById(R.id.search_list).findViewWithTag("202").performClick();
        idle();
        assertEquals("The app does not hear my voice", ((TextView) help.findViewById(R.id.hs__faq_title)).getText().toString());
    }

    @Test
    public void searchFindsByTitleWordAndByTag() {
        search("score");
        // a title match ranks before a keyword match
        assertEquals(3, rows(R.id.search_list));
        assertEquals("How is my conversation scored?", row(R.id.search_list, 0));
        assertEquals("What are points?", row(R.id.search_list, 1));

        search("dictionary");
        // Two rows: one match for the word, and the footer.
        assertEquals(2, rows(R.id.search_list));
        assertEquals("How do I look up a word?", row(R.id.search_list, 0));
    }

    @Test
    public void anEmptySearchListsEveryQuestionAndNoMatchSaysSo() {
        search("zebra");
        // Only the footer is left, and its hint names the query.
        assertEquals(1, rows(R.id.search_list));
        assertEquals("No answers found for \"zebra\".", ((TextView) help.findViewById(R.id.contact_us_hint_text)).getText().toString());
        // a dollar sign is shown as typed
        search("zebra$1");
        assertEquals("No answers found for \"zebra$1\".", ((TextView) help.findViewById(R.id.contact_us_hint_text)).getText().toString());

        search("");
        // An empty query lists all the questions again: ten rows, the footer among them.
        assertEquals(10, rows(R.id.search_list));
    }
}
