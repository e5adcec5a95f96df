/*
 * Drives DictionaryActivity and TermActivity under Robolectric against the local back end set up
 * in AppTestBase. Each screen's download waits in a queue until finishDownloads runs it, so a test
 * can check the loading state first; list filtering finishes on another thread, so searches wait
 * with await. The expected names and counts come from the served term data.
 */
package com.nordavia.textiledictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import backend.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DictionaryActivityTest extends AppTestBase {
    private DictionaryActivity dictionary;
    private ListView list;

    private void open() {
        dictionary = Robolectric.setupActivity(DictionaryActivity.class);
        list = dictionary.findViewById(R.id.listView);
        finishDownloads();
    }

    /**
     * setQuery without submit only filters; the wait ends when the list shows all 12 terms for an
     * empty query or a single match otherwise, so each query used must match exactly one term, as
     * "sat" and "plain" do.
     */
    private void search(String query) throws InterruptedException {
        SearchView searchView = dictionary.findViewById(R.id.searchTerm);
        searchView.setQuery(query, false);
        await(() -> list.getCount() == (query.isEmpty() ? 12 : 1));
    }

    private TermActivity tap(int position) {
        list.performItemClick(null, position, position);
        return next(dictionary, TermActivity.class);
    }

    @Test
    public void listsEveryServedTermBehindLoadingDialog() {
        dictionary = Robolectric.setupActivity(DictionaryActivity.class);
        // The download is still queued, so the loading dialog is up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        list = dictionary.findViewById(R.id.listView);
        finishDownloads();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<Object> terms = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) terms.add(list.getItemAtPosition(i));
        assertEquals(Arrays.asList("Warp", "Weft", "Selvedge", "Twill", "Satin", "Denier", "Jacquard",
                "Mercerization", "Bias", "Nap", "Crepe", "Plain weave"), terms);

        dictionary.findViewById(R.id.back_btn).performClick();
        assertTrue(dictionary.isFinishing());
    }

    @Test
    public void searchFiltersAndHidesTitleWhileExpanded() throws Exception {
        open();
        SearchView searchView = dictionary.findViewById(R.id.searchTerm);
        searchView.setIconified(false);
        assertEquals(View.GONE, dictionary.findViewById(R.id.toolbarTitle).getVisibility());
        search("sat");
        assertEquals("Satin", list.getItemAtPosition(0));
        // Clearing first restores all 12 rows before the view collapses.
        search("");
        searchView.setIconified(true);
        assertEquals(View.VISIBLE, dictionary.findViewById(R.id.toolbarTitle).getVisibility());
    }

    @Test
    public void filteredTapOpensThatTermWithItsDetails() throws Exception {
        open();
        search("plain");
        TermActivity term = tap(0);
        // An int TERM extra of 0 is expected: the tapped row's index in the filtered list, not in
        // the full one.
        assertEquals(0, term.getIntent().getIntExtra("TERM", -1));
        // TermActivity queues its own download on setup, so the queue is run again.
        finishDownloads();
        assertEquals("Plain weave", text(term, R.id.term));
        assertEquals(Jsoup.parse(Backend.term("Plain weave").getString("details")).text(), text(term, R.id.details));
    }

    @Test
    public void unknownTermShowsNoDetails() {
        // Loom is not in the served data, so the back end answers [] and the details stay empty
        // while the dialog still closes.
        TermActivity term = Robolectric.buildActivity(TermActivity.class,
                new Intent().putExtra("TERM_VALUE", "Loom")).setup().get();
        finishDownloads();
        assertEquals("Loom", text(term, R.id.term));
        assertEquals("", text(term, R.id.details));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadsLeaveListAndTermEmpty() {
        // Set before the screen opens, so its list request goes to a 404 path and
        // HttpURLConnection throws when it is read.
        failDownloads();
        open();
        assertEquals(0, list.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((SearchView) dictionary.findViewById(R.id.searchTerm)).setQuery("sat", false);

        TermActivity term = Robolectric.buildActivity(TermActivity.class,
                new Intent().putExtra("TERM_VALUE", "Warp")).setup().get();
        finishDownloads();
        assertEquals("", text(term, R.id.details));
    }

    @Test
    public void everySixthTapShowsTheAdFirst() {
        open();
        for (int position = 0; position < 5; position++) {
            // The first five taps each open TermActivity at once with that row's name.
            assertEquals(list.getItemAtPosition(position), tap(position).getIntent().getStringExtra("TERM_VALUE"));
        }
        list.performItemClick(null, 7, 7);
        // The sixth tap starts nothing until the main looper runs the posted ad work; then row 7,
        // Mercerization, opens, and the count starts over so the next tap is direct again.
        assertNull(shadowOf(dictionary).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mercerization", next(dictionary, TermActivity.class).getIntent().getStringExtra("TERM_VALUE"));
        assertEquals("Warp", tap(0).getIntent().getStringExtra("TERM_VALUE"));
    }
}
