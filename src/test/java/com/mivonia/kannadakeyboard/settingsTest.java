/*
 * Robolectric tests for the settings activity, which shares state with the keyboard through utils.
 * Setup creates MActivity's input view first so utils already holds the keyboard view, preferences
 * and feedback handles, then opens settings. The tests cover the sound and vibrate toggles, the
 * theme swatch grid with its confirm dialog, the share, more and rate links, and settings opening
 * while those handles are null.
 */
package com.mivonia.kannadakeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;

import com.mivonia.kannadakeyboard.common.utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class settingsTest {
    private settings screen;
    private ShadowApplication app;

    @Before
    public void openAfterKeyboardShows() {
        Robolectric.setupService(MActivity.class).onCreateInputView();
        screen = Robolectric.buildActivity(settings.class).setup().get();
        app = shadowOf(screen.getApplication());
    }

    @Test
    public void togglesStoreSoundAndVibrateWithFeedback() {
        MActivityTest.clicks am = new MActivityTest.clicks();
        // Installed as utils.am1 so the feedback played by the toggles can be read.
        utils.am1 = am;
        screen.findViewById(R.id.sound).performClick();
        screen.findViewById(R.id.vibrate).performClick();
        assertTrue(utils.sharedpref.getBoolean("sound", false));
        assertTrue(utils.sharedpref.getBoolean("vibrate", false));
        // Once both are on, the last feedback is volume 0.5 and a 50 ms vibration, as for a
        // keyboard key.
        assertEquals(0.5f, am.volume, 0);
        assertEquals(50, shadowOf(utils.vb).getMilliseconds());
    }

    private void chooseSwatch(int position, int button) {
        GridView grid = screen.findViewById(R.id.themeGV);
        // The position doubles as the item id, matching ThemeImageAdapter.getItemId.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idles the main looper so work posted by the dialog button runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeOkRecoloursKeyboardAndCancelKeepsIt() {
        int c3 = screen.getResources().getColor(R.color.c3);
        GridView grid = screen.findViewById(R.id.themeGV);
        // Swatch 2 shows c3, by the adapter's p + 1 rule.
        assertEquals(c3, ((ColorDrawable) grid.getAdapter().getView(2, null, grid).getBackground()).getColor());
        chooseSwatch(2, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(utils.sharedpref.contains("kbvcolor"));
        assertFalse(screen.isFinishing());
        // OK stores the resolved colour value, not its resource id, repaints the keyboard view and
        // finishes.
        chooseSwatch(2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(c3, utils.sharedpref.getInt("kbvcolor", 0));
        assertEquals(c3, ((ColorDrawable) utils.kbv.getBackground()).getColor());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensAndSetsThemeBeforeKeyboardEverShows() {
        // Clearing these handles mimics settings opening before the keyboard ever built its view:
        // utils.vb must be set again and report 50 ms once settings opens with vibrate on, and
        // saving a theme must still work with no keyboard view.
        utils.am1 = null;
        utils.vb = null;
        utils.kbv = null;
        utils.sharedpref.edit().putBoolean("sound", true).putBoolean("vibrate", true).commit();
        screen = Robolectric.buildActivity(settings.class).setup().get();
        assertEquals(50, shadowOf(utils.vb).getMilliseconds());
        chooseSwatch(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getResources().getColor(R.color.c1), utils.sharedpref.getInt("kbvcolor", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareMoreAndRateStartTheirLinks() {
        screen.findViewById(R.id.share).performClick();
        Intent chooser = app.getNextStartedActivity();
        // Share goes through a chooser wrapping a send intent whose text is the store page
        // address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.mivonia.kannadakeyboard",
                share.getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.more).performClick();
        assertEquals("market://search?q=pub:samplepublisher", app.getNextStartedActivity().getDataString());
        screen.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.mivonia.kannadakeyboard", app.getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an intent with no matching activity throw, so the
        // second rate click must start nothing.
        app.checkActivities(true);
        screen.findViewById(R.id.rate).performClick();
        assertNull(app.getNextStartedActivity());
    }
}
