/*
 * Drives MainActivity and the screens it opens under Robolectric against the local back end, using
 * AppTestBase to hold downloads, make them fail or report the device offline. The word-of-the-day
 * card and the surprise screen are checked against the same term data the back end serves.
 */
package com.nordavia.textiledictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import backend.Backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void homeShowsWordOfTheDayAfterShimmer() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Before the downloads run, the card is hidden behind the shimmer placeholder.
        assertEquals(View.GONE, home.findViewById(R.id.card_wod).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.shimmer_wod_container).getVisibility());

        finishDownloads();
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_wod).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.shimmer_wod_container).getVisibility());
        assertEquals(Jsoup.parse(Backend.wod().getString("terms")).text(), text(home, R.id.wod_term));
        // Day, short month and year in US English; home shows it upper-cased while WodActivity
        // gets it unchanged.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
        assertEquals(today.toUpperCase(), text(home, R.id.today_date));

        home.findViewById(R.id.card_wod).performClick();
        WodActivity wod = next(home, WodActivity.class);
        // WodActivity gets the term and date through intent extras, so they match what home shows.
        assertEquals(text(home, R.id.wod_term), text(wod, R.id.term));
        assertEquals(Jsoup.parse(Backend.wod().getString("details")).text(), text(wod, R.id.details));
        assertEquals(today, text(wod, R.id.today_date));
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.search_btn).performClick();
        // next takes the started intents in order, so each click is checked before the following
        // one.
        assertNotNull(next(home, DictionaryActivity.class));
        home.findViewById(R.id.card_all_terms).performClick();
        assertNotNull(next(home, DictionaryActivity.class));
        home.findViewById(R.id.menu_btn).performClick();
        assertNotNull(next(home, MenuActivity.class));

        home.findViewById(R.id.card_learn_terms).performClick();
        SurpriseActivity surprise = next(home, SurpriseActivity.class);
        finishDownloads();
        // The surprise term is random, so the expected details come from looking up whichever term
        // is shown.
        JSONObject term = Backend.term(text(surprise, R.id.term));
        assertEquals(Jsoup.parse(term.getString("details")).text(), text(surprise, R.id.details));
    }

    @Test
    public void failedDownloadsLeaveCardInertAndSurpriseEmpty() {
        failDownloads();
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        finishDownloads();
        // A failed download still swaps in the card, but a tap on it opens nothing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_wod).getVisibility());
        home.findViewById(R.id.card_wod).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.card_learn_terms).performClick();
        SurpriseActivity surprise = next(home, SurpriseActivity.class);
        finishDownloads();
        assertEquals("", text(surprise, R.id.details));
    }

    @Test
    public void offlineButtonShowsNoInternetDialog() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Going offline after setup means only the tap sees no connection.
        setOnline(false);
        home.findViewById(R.id.card_learn_terms).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Try again while still offline shows a toast and keeps the dialog up.
        dialog.findViewById(R.id.tryagain_btn).performClick();
        assertEquals("Still not connected!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void offlineAtStartCloseRecreatesOnlyOnceConnected() {
        // Offline before setup, so home shows the no-internet dialog as it starts.
        setOnline(false);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Close while offline shows a toast and keeps the dialog.
        dialog.findViewById(R.id.close_btn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Still not connected!", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        // Running the queue also idles the main looper, after which the first home instance has
        // been destroyed by the recreation.
        finishDownloads();
        assertTrue(home.isDestroyed());
    }
}
