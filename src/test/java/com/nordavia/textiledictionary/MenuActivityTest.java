/*
 * Drives MenuActivity under Robolectric: its version label, the all-terms link and back button,
 * and the no-internet dialog shown for an offline tap.
 */
package com.nordavia.textiledictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MenuActivityTest extends AppTestBase {

    @Test
    public void menuOpensAllTermsAndShowsVersion() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // The label is "Version " plus BuildConfig.VERSION_NAME.
        assertEquals("Version 1.0.4", text(menu, R.id.version_name));
        menu.findViewById(R.id.all_terms_btn).performClick();
        assertNotNull(next(menu, DictionaryActivity.class));
        menu.findViewById(R.id.back_btn).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void offlineLearnTermsShowsDialogThatCloses() {
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        // Offline only after setup, so the tap is what meets the missing connection.
        setOnline(false);
        menu.findViewById(R.id.learn_terms_btn).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Here close dismisses the dialog even while offline, unlike the home screen's start-up
        // dialog.
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
