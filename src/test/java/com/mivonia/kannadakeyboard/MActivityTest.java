/*
 * Robolectric tests that drive the MActivity input method through a real EditText. Setup shows a
 * one-field activity, creates the service and its input view, then binds the service to the
 * field's input connection; keys are pressed by calling onKey directly. Results are read from the
 * EditText, its editor-action listener and the shared handles in utils. Tests that change the
 * field's options call startInput again so the service receives a fresh EditorInfo.
 */
package com.mivonia.kannadakeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonia.kannadakeyboard.common.utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MActivityTest {
    /**
     * Keeps the volume of the last key sound, which the framework's AudioManager does not tell; 1
     * stands for a sound at the normal volume.
     */
    static class clicks extends AudioManager {
        /**
         * -1 means no playSoundEffect call has arrived, so a call at volume 0 can be told apart
         * from no call at all.
         */
        float volume = -1;

        clicks() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void playSoundEffect(int effectType, float volume) {
            this.volume = volume;
        }

        @Override
        public void playSoundEffect(int effectType) {
            this.volume = 1;
        }
    }

    private MActivity svc;
    private EditText edit;
    /**
     * Stays -1 until the EditText reports an editor action.
     */
    private int action = -1;

    @Before
    public void showKeyboardOverEditor() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        edit = new EditText(host.get());
        edit.setOnEditorActionListener((v, actionId, event) -> {
            action = actionId;
            // Returning false leaves the EditText's own handling of the action in place once the
            // id is recorded.
            return false;
        });
        host.get().setContentView(edit);
        host.windowFocusChanged(true);
        edit.requestFocus();
        svc = Robolectric.setupService(MActivity.class);
        svc.onCreateInputView();
        startInput();
    }

    private void startInput() {
        EditorInfo field = new EditorInfo();
        // onCreateInputConnection fills field from the EditText's current settings, so each call
        // carries its latest input type and IME options.
        svc.onCreateInputMethodInterface().startInput(edit.onCreateInputConnection(field), field);
    }

    private void press(int... codes) {
        for (int code : codes) {
            // Each code goes in as its own one-element key-code array, as for a key with a single
            // code.
            svc.onKey(code, new int[]{code});
        }
    }

    @Test
    public void showsKannadaLayoutOnBlueWithItsTable() {
        assertSame(utils.k1kb, utils.kbv.getKeyboard());
        assertEquals(Color.BLUE, ((ColorDrawable) utils.kbv.getBackground()).getColor());
        assertEquals("ಕ", utils.sharedpref.getString("335", null));
        assertEquals(1, utils.sharedpref.getInt("ctoc", 0));
    }

    @Test
    public void newVersionWipesPreferencesAndRebuildsTable() {
        // An older appversion plus a missing table entry: creating the input view again must clear
        // every preference, store 1.0 and rebuild entry 335.
        utils.sharedpref.edit().putString("appversion", "0.9").putBoolean("sound", true)
                .remove("335").commit();
        svc.onCreateInputView();
        assertFalse(utils.sharedpref.contains("sound"));
        assertEquals("1.0", utils.sharedpref.getString("appversion", null));
        assertEquals("ಕ", utils.sharedpref.getString("335", null));
    }

    @Test
    public void typesKannadaTextAndSpace() {
        // 32 is the space between the two Kannada groups.
        press(335, 310, 32, 327, 368);
        assertEquals("ಕು ಕ್ಷ", edit.getText().toString());
    }

    @Test
    public void shiftSwapsKannadaPairAndUpperCasesLatin() {
        press(-1);
        assertSame(utils.k2kb, utils.kbv.getKeyboard());
        // 301 is the only Kannada key pressed and is typed from k2kb, so it gives the leading ಅ.
        press(301, -1);
        assertSame(utils.k1kb, utils.kbv.getKeyboard());
        // On the Latin layout the second shift turns upper case off again, so 97 gives A and 98
        // stays b.
        press(201, -1, 97, -1, 98);
        assertEquals("ಅAb", edit.getText().toString());
    }

    @Test
    public void typesLatinLettersAndDotCom() {
        // 201 selects Latin, 104 and 105 are ASCII h and i, and 205 then 203 must add .com.
        press(201, 104, 105, 205, 203);
        assertEquals("hi.com", edit.getText().toString());
    }

    @Test
    public void typesDigitsAndSymbols() {
        // 55 and 64 are ASCII 7 and @; after 202 selects symbols, 204 must add no text.
        press(202, 55, 64, 204);
        assertEquals("7@", edit.getText().toString());
    }

    @Test
    public void deletesAndEntersByTheFieldsAction() {
        press(201, 97, 98, -5, -4);
        // Runs queued main-looper work before the check: -5 removed b and -4 added a newline in
        // the multi-line field, reported as IME_NULL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a\n", edit.getText().toString());
        assertEquals(EditorInfo.IME_NULL, action);
        edit.setSingleLine();
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Restarting input passes the single-line search options to the service, whose enter key
        // now performs the search action.
        startInput();
        press(-4);
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action);
    }

    @Test
    public void switchesLayoutsByKeyAndSwipe() {
        press(202);
        assertSame(utils.skb, utils.kbv.getKeyboard());
        // Swipes move along skb, k1kb, Qkb and stop at either end; a swipe past an end leaves the
        // layout unchanged.
        svc.swipeLeft();
        assertSame(utils.skb, utils.kbv.getKeyboard());
        svc.swipeRight();
        assertSame(utils.k1kb, utils.kbv.getKeyboard());
        svc.swipeRight();
        assertSame(utils.Qkb, utils.kbv.getKeyboard());
        svc.swipeRight();
        assertSame(utils.Qkb, utils.kbv.getKeyboard());
        svc.swipeLeft();
        assertSame(utils.k1kb, utils.kbv.getKeyboard());
        svc.swipeLeft();
        assertSame(utils.skb, utils.kbv.getKeyboard());
        press(200);
        assertSame(utils.k1kb, utils.kbv.getKeyboard());
        // With alpha set to 1, Akb takes the place of Qkb for key 201 and for a right swipe from
        // k1kb.
        utils.sharedpref.edit().putInt("alpha", 1).commit();
        press(201);
        assertSame(utils.Akb, utils.kbv.getKeyboard());
        press(200);
        svc.swipeRight();
        assertSame(utils.Akb, utils.kbv.getKeyboard());
    }

    @Test
    public void clicksAndVibratesOnlyWhenSwitchedOn() {
        clicks am = new clicks();
        utils.am1 = am;
        ((ShadowContextImpl) Shadow.extract(svc.getBaseContext())).setSystemService(Context.AUDIO_SERVICE, am);
        press(335);
        // With both switches off a key still reports volume 0 and no vibration; switched on, it
        // plays at 0.5 and vibrates 50 ms.
        assertEquals(0f, am.volume, 0);
        assertEquals(0, shadowOf(utils.vb).getMilliseconds());
        utils.sharedpref.edit().putBoolean("sound", true).putBoolean("vibrate", true).commit();
        press(335);
        assertEquals(0.5f, am.volume, 0);
        assertEquals(50, shadowOf(utils.vb).getMilliseconds());
    }

    @Test
    public void helpKeyShowsKannadaHelp() {
        press(204);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // Help must open as a dialog attached to an application window, with its title and sixth
        // item filled.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, help.getWindow().getAttributes().type);
        assertEquals("\u0c95\u0ca8\u0ccd\u0ca8\u0ca1 \u0c95\u0cbf\u0cd5\u0cac\u0cc6\u0cc2\u0cd5\u0cb0\u0ccd\u0ca1\u0ccd",
                 ((TextView) help.findViewById(R.id.htitle)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.ex6)).getText().toString().startsWith("6. "));
    }

    @Test
    public void settingsKeyStartsSettingsInNewTask() {
        press(203);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as a service.
        assertEquals(settings.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void bannerHidesWhenReloadFindsNoAd() {
        assertEquals(View.VISIBLE, utils.adv.getVisibility());
        press(204);
        // AdView.loadAd reports ERROR_CODE_NO_FILL to its listener, so the banner, visible after
        // setup, is expected gone once key 204 has run.
        assertEquals(View.GONE, utils.adv.getVisibility());
    }
}
