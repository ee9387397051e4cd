/*
 * Runs an on-screen keyboard service that switches among five layouts: two Kannada, two Latin and
 * one special. onCreateInputView builds the view, resets preferences when the installed version
 * name changes, seeds the code-to-text table through codeToLabel and starts on the first Kannada
 * layout. Each key press goes to onKey, which first calls playClick for sound, vibration and the
 * layout, help and settings keys 200 to 204, then commits text for the current layout. Swipes move
 * between layouts. Views, layouts, preferences and system services all live in static fields of
 * utils, which the settings screen also reads and writes.
 */
package com.mivonia.kannadakeyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mivonia.kannadakeyboard.common.utils;

/**
 * The service is its own key listener: the single KeyboardView sends presses and swipes back here
 * once setOnKeyboardActionListener is called in onCreateInputView.
 */
public class MActivity extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    @Override
    public View onCreateInputView() {
        // The view is inflated with no parent because the returned view becomes the input view
        // that the framework attaches itself.
        View v = this.getLayoutInflater().inflate(R.layout.main, null);
        // The keyboard opens the same "kannada" preference file as the settings screen, so sound,
        // vibration and colour changes made there are read on the next key press.
        utils.sharedpref = getSharedPreferences("kannada", MODE_PRIVATE);
        utils.editor = utils.sharedpref.edit();

        // These system services are used by playClick on every key press.
        utils.am1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        utils.vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        try {
            // The stored version defaults to "1.0" when absent. On a mismatch every stored
            // preference, including sound, vibrate and kbvcolor, is wiped and ctoc is set to 0, so
            // the key table below is rebuilt for the new version.
            if (!getPackageManager().getPackageInfo(getPackageName(), 0).versionName.equals(utils.sharedpref.getString("appversion", "1.0"))) {
                // SharedPreferences applies clear() before the puts of the same edit, so ctoc and
                // appversion survive the commit.
                utils.editor.clear();
                utils.editor.putInt("ctoc", 0);
                utils.editor.putString("appversion", getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the reset is skipped and startup goes on with the old
            // preferences.
            e.printStackTrace();
        }

        utils.kbv = v.findViewById(R.id.keyboard);
        // The background comes from kbvcolor, which the settings theme grid writes; it is
        // Color.BLUE when unset or after a version reset.
        utils.kbv.setBackgroundColor(utils.sharedpref.getInt("kbvcolor", Color.BLUE));

        utils.adv = v.findViewById(R.id.adView);
        MobileAds.initialize(this, getString(R.string.bannerid));
        utils.adrb = new AdRequest.Builder().build();
        utils.adv.loadAd(utils.adrb);
        // The banner is shown only once an ad has loaded and is hidden when loading fails, so a
        // failed request leaves no empty strip above the keys.
        utils.adv.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int error) {
                utils.adv.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                utils.adv.setVisibility(View.VISIBLE);
            }
        });

        utils.iad = new InterstitialAd(getBaseContext());
        MobileAds.initialize(this, getString(R.string.interstitialid));
        utils.iad.setAdUnitId(getString(R.string.interstitialid));
        utils.adri = new AdRequest.Builder().build();

        // codeToLabel sets ctoc to 1 in its commit, so the table is written once per fresh install
        // or version change, and onKey reads it back by key code.
        if (utils.sharedpref.getInt("ctoc", 0) == 0) {
            codeToLabel();
        }

        // Each layout is built once per input view. The shift, swipe and key handlers tell the
        // layouts apart by comparing getKeyboard() against these references.
        utils.Qkb = new Keyboard(this, R.xml.qwerty);
        utils.Akb = new Keyboard(this, R.xml.alpha);
        utils.k1kb = new Keyboard(this, R.xml.kannada1);
        utils.k2kb = new Keyboard(this, R.xml.kannada2);
        utils.skb = new Keyboard(this, R.xml.special);

        // Input always starts on the first Kannada layout.
        utils.kbv.setKeyboard(utils.k1kb);
        utils.kbv.setOnKeyboardActionListener(this);
        utils.kbv.invalidateAllKeys();

        return v;
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    /**
     * Shared by the shift key and Latin letter handling. Before each Latin letter it is re-synced
     * from the layout's own isShifted, and the layout keys 200 to 202 reset it to false.
     */
    private boolean shift = false;

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // playClick runs before the switch, so the layout, help and settings keys 200 to 204 take
        // effect there; below, those codes only commit empty text.
        playClick(primaryCode);

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE: //delete
                // This removes one character before the cursor and nothing after it.
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_DONE: //enter
                // The field's own action; with IME_FLAG_NO_ENTER_ACTION set, the default branch
                // types a plain Enter.
                int imeActionId = getCurrentInputEditorInfo().imeOptions
                        & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                // Only GO, SEARCH, SEND and NEXT are passed to the field as editor actions; DONE,
                // NONE and any other action fall to the default branch.
                switch (imeActionId) {
                    case EditorInfo.IME_ACTION_GO:
                        ic.performEditorAction(EditorInfo.IME_ACTION_GO);
                        break;

                    case EditorInfo.IME_ACTION_SEARCH:
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
                        break;

                    case EditorInfo.IME_ACTION_SEND:
                        ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
                        break;

                    case EditorInfo.IME_ACTION_NEXT:
                        ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                        break;
                    default:
                        // Both a down and an up event are sent, so the editor sees one complete
                        // Enter key press.
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_ENTER));
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_ENTER));
                        break;
                }
                break;
            case Keyboard.KEYCODE_SHIFT: //Shift
                // The flag is toggled on every layout, including the special one, where nothing
                // else changes.
                shift = !shift;
                utils.ckb = utils.kbv.getKeyboard();
                // From the first Kannada layout, shift opens the second layout and marks it with
                // the toggled flag; from the second it returns to the first. On the Latin layouts
                // it toggles their caps state in place.
                if (utils.ckb == utils.k1kb) {
                    utils.k2kb.setShifted(shift);
                    utils.kbv.setKeyboard(utils.k2kb);
                } else if (utils.ckb == utils.k2kb) {
                    utils.kbv.setKeyboard(utils.k1kb);
                } else if (utils.ckb == utils.Akb) {
                    utils.Akb.setShifted(shift);
                } else if (utils.ckb == utils.Qkb) {
                    utils.Qkb.setShifted(shift);
                }
                // Without the redraw, key caps would keep showing the previous layout or shift
                // state.
                utils.kbv.invalidateAllKeys();
                break;

            default: //keys
                // The current layout decides how a key code becomes text.
                utils.ckb = utils.kbv.getKeyboard();
                if (utils.ckb == utils.Akb || utils.ckb == utils.Qkb) {
                    if (primaryCode == 200 || primaryCode == 201 || primaryCode == 202 || primaryCode == 203 || primaryCode == 204) {
                        ic.commitText("", 0);
                    } else if (primaryCode == 205) {
                        // Code 205 types ".com" and leaves the cursor after it.
                        ic.commitText(".com", 1);
                    } else {
                        // The code is cast straight to a char, so on Latin layouts a key code is
                        // its own Unicode value; for example 97 gives "a", or "A" while the layout
                        // is shifted.
                        char code = (char) primaryCode;
                        // The layout's shift state wins over the field, so a layout change made
                        // elsewhere cannot leave the two out of step.
                        if (utils.ckb.isShifted()) {
                            shift = true;
                        } else {
                            shift = false;
                        }
                        if (Character.isLetter(code) && shift) {
                            code = Character.toUpperCase(code);
                        }
                        ic.commitText(String.valueOf(code), 1);
                    }
                } else if (utils.ckb == utils.skb) {
                    if (primaryCode == 200 || primaryCode == 201 || primaryCode == 202
                            || primaryCode == 203 || primaryCode == 204) {
                        ic.commitText("", 0);
                    } else {
                        // The special layout also commits the key code as its own character,
                        // without any shift handling.
                        char code = (char) primaryCode;
                        ic.commitText(
                                String.valueOf(code), 1);
                    }

                } else {
                    // The remaining layouts, the two Kannada ones, look their text up by key code
                    // instead of casting it.
                    if (primaryCode == 200 || primaryCode == 201
                            || primaryCode == 202 || primaryCode == 203
                            || primaryCode == 204) {

                        ic.commitText("", 0);

                    } else {
                        // Space is code 32 and has no table entry, so it is typed directly.
                        if (primaryCode != 32) {
                            // The code's decimal form is the preference key written by
                            // codeToLabel: 335 commits the string stored under "335". A code with
                            // no entry, such as 327, commits an empty string.
                            ic.commitText(utils.sharedpref.getString(String.valueOf(primaryCode), ""), 1);
                        } else {
                            char code = (char) primaryCode;
                            ic.commitText(
                                    String.valueOf(code), 1);
                        }
                    }
                }

        }

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
        // Swiping left goes from Kannada to special and from Latin to the first Kannada layout; on
        // the special layout it does nothing.
        utils.ckb = utils.kbv.getKeyboard();
        if (utils.ckb == utils.k1kb || utils.ckb == utils.k2kb) {
            utils.kbv.setKeyboard(utils.skb);
        } else if (utils.ckb == utils.Qkb || utils.ckb == utils.Akb) {
            utils.kbv.setKeyboard(utils.k1kb);
        } else if (utils.ckb == utils.skb) {

        }
        utils.kbv.invalidateAllKeys();

    }

    @Override
    public void swipeRight() {
        utils.ckb = utils.kbv.getKeyboard();
        // Swiping right goes from Kannada to a Latin layout and from special to the first Kannada
        // layout; on a Latin layout it does nothing.
        if (utils.ckb == utils.k1kb || utils.ckb == utils.k2kb) {
            // When the "alpha" preference is 1 the Akb layout is used, and otherwise, including
            // when it is unset, Qkb; key 201 follows the same rule.
            if (utils.sharedpref.getInt("alpha", 0) == 1) {
                utils.kbv.setKeyboard(utils.Akb);
            } else {
                utils.kbv.setKeyboard(utils.Qkb);
            }

        } else if (utils.ckb == utils.Qkb || utils.ckb == utils.Akb) {

        } else if (utils.ckb == utils.skb) {
            utils.kbv.setKeyboard(utils.k1kb);

        }
        utils.kbv.invalidateAllKeys();
    }

    @Override
    public void swipeUp() {

    }

    /**
     * Gives feedback for every key and also acts on codes 200 to 204, since onKey calls it first
     * with every code.
     */
    private void playClick(int keyCode) {
        // The click plays at volume 0.5 when sound is on and at 0 when it is off.
        if (utils.sharedpref.getBoolean("sound", false)) {
            utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
        } else {
            utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0f);
        }
        if (utils.sharedpref.getBoolean("vibrate", false)) {
            // When vibration is on, each key press gives a 50 ms buzz.
            utils.vb.vibrate(50);
        } else {
            utils.vb.vibrate(0);
        }


        // Codes 200, 201 and 202 pick a layout, 204 opens help and 203 opens settings; any other
        // code only gets the feedback above.
        switch (keyCode) {
            case 200:
                // Kannada keyboard
                shift = false;
                utils.kbv.setKeyboard(utils.k1kb);
                utils.kbv.invalidateAllKeys();
                break;
            case 201:
                // Alphabetic keyboard
                shift = false;
                if (utils.sharedpref.getInt("alpha", 0) == 1) {
                    utils.kbv.setKeyboard(utils.Akb);
                } else {
                    utils.kbv.setKeyboard(utils.Qkb);

                }
                // Clearing the view's shift means the chosen Latin layout always opens in
                // lowercase, matching the reset flag.
                utils.kbv.setShifted(false);
                utils.kbv.invalidateAllKeys();
                break;
            case 202:
                // Special keyboard
                shift = false;
                utils.kbv.setKeyboard(utils.skb);
                utils.kbv.invalidateAllKeys();
                break;
            case 204:
                // The dialog is built on the service context; it can be shown only through the
                // window type and token set next.
                Dialog dialog = new Dialog(MActivity.this);
                // A service has no activity window, so the dialog is attached to the keyboard's.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
                // Uses the keyboard view's window token, so the help dialog appears over the
                // keyboard, which must already be on screen.
                dialog.getWindow().getAttributes().token = utils.kbv.getWindowToken();
                dialog.setContentView(R.layout.help);
                dialog.setTitle("Help");

                TextView tit = dialog.findViewById(R.id.htitle);
                TextView htxt = dialog.findViewById(R.id.helptxt);

                TextView ex1 = dialog.findViewById(R.id.ex1);
                TextView ex2 = dialog.findViewById(R.id.ex2);
                TextView ex3 = dialog.findViewById(R.id.ex3);
                TextView ex4 = dialog.findViewById(R.id.ex4);
                TextView ex5 = dialog.findViewById(R.id.ex5);
                TextView ex6 = dialog.findViewById(R.id.ex6);

                // The title, heading and six example lines are fixed Unicode strings placed into
                // the help layout's views.
                tit.setText("\u0c95\u0ca8\u0ccd\u0ca8\u0ca1 \u0c95\u0cbf\u0cd5\u0cac\u0cc6\u0cc2\u0cd5\u0cb0\u0ccd\u0ca1\u0ccd");
                htxt.setText("\u0c89\u0ca6\u0cbe\u0cb9\u0cb0\u0ca3\u0cc6\u0c97\u0cb3\u0cc1:");
                ex1.setText("1. \u0cb9\u0ca3\u0ccd\u0ca3\u0cc1\u0c97\u0cb3\u0cc1 = \u0cb9 \u0ca3 \u0ccd \u0ca3 \u0cc1 \u0c97 \u0cb3 \u0cc1");
                ex2.setText("2. \u0c95\u0ccb\u0ca3\u0cc6 = \u0c95 \u0ccb \u0ca3 \u0cc6");
                ex3.setText("3. \u0cb0\u0cb7\u0ccd\u0caf\u0ca8\u0ccd = \u0cb0 \u0cb7 \u0ccd \u0caf \u0ca8 \u0ccd");
                ex4.setText("4. \u0c86\u0c82\u0cac\u0cc1\u0cb2\u0cc6\u0ca8\u0ccd\u0cb8\u0ccd = \u0c86 \u0c82 \u0cac \u0cc1 \u0cb2 \u0cc6\u0ca8 \u0ccd \u0cb8 \u0ccd");
                ex5.setText("5. \u0caa\u0ca6\u0c95\u0ccb\u0cb6 = \u0caa \u0ca6 \u0c95 \u0ccb \u0cb6");
                ex6.setText("6. \u0cb5\u0cbf\u0ca6\u0ccd\u0caf\u0cbe\u0cb0\u0ccd\u0ca5\u0cbf = \u0cb5 \u0cbf \u0ca6\u0ccd \u0caf \u0cbe \u0cb0\u0ccd \u0ca5 \u0cbf");

                dialog.show();
                // The banner is reloaded with the same request each time help or settings opens.
                utils.adv.loadAd(utils.adrb);
                break;
            case 203:
                utils.adv.loadAd(utils.adrb);
                Intent i = new Intent(this, settings.class);
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
        }
    }

    /**
     * Writes the fixed table from key code to committed text into the "kannada" preferences, for
     * example "301" gives "ಅ" and "368" gives the multi-character "ಕ್ಷ"; codes 327 and 332 have no
     * entry. It replaces utils.editor with a fresh editor.
     */
    private void codeToLabel() {
        utils.editor = getSharedPreferences("kannada", MODE_PRIVATE).edit();
        utils.editor.putString("301", "ಅ");
        utils.editor.putString("302", "ಆ");
        utils.editor.putString("303", "ಇ");
        utils.editor.putString("304", "ಈ");
        utils.editor.putString("305", "ಉ");
        utils.editor.putString("306", "್");
        utils.editor.putString("307", "ಾ");
        utils.editor.putString("308", "ಿ");
        utils.editor.putString("309", "ೀ");
        utils.editor.putString("310", "ು");
        utils.editor.putString("311", "ಂ");
        utils.editor.putString("312", "ಊ");
        utils.editor.putString("313", "ಋ");
        utils.editor.putString("314", "ೠ");
        utils.editor.putString("315", "ಎ");
        utils.editor.putString("316", "ಏ");
        utils.editor.putString("317", "ೂ");
        utils.editor.putString("318", "ೃ");
        utils.editor.putString("319", "ೄ");
        utils.editor.putString("320", "ೆ");
        utils.editor.putString("321", "ೇ");
        utils.editor.putString("322", "ಃ");
        utils.editor.putString("323", "ಐ");
        utils.editor.putString("324", "ಒ");
        utils.editor.putString("325", "ಓ");
        utils.editor.putString("326", "ಔ");
        utils.editor.putString("328", "ೈ");
        utils.editor.putString("329", "ೊ");
        utils.editor.putString("330", "ೋ");
        utils.editor.putString("331", "ೌ");
        utils.editor.putString("333", ".");
        utils.editor.putString("334", ",");
        utils.editor.putString("335", "ಕ");
        utils.editor.putString("336", "ಖ");
        utils.editor.putString("337", "ಗ");
        utils.editor.putString("338", "ಘ");
        utils.editor.putString("339", "ಙ");
        utils.editor.putString("340", "ಚ");
        utils.editor.putString("341", "ಛ");
        utils.editor.putString("342", "ಜ");
        utils.editor.putString("343", "ಝ");
        utils.editor.putString("344", "ಞ");
        utils.editor.putString("345", "ಯ");
        utils.editor.putString("346", "ಟ");
        utils.editor.putString("347", "ಠ");
        utils.editor.putString("348", "ಡ");
        utils.editor.putString("349", "ಢ");
        utils.editor.putString("350", "ಣ");
        utils.editor.putString("351", "ತ");
        utils.editor.putString("352", "ಥ");
        utils.editor.putString("353", "ದ");
        utils.editor.putString("354", "ಧ");
        utils.editor.putString("355", "ನ");
        utils.editor.putString("356", "ರ");
        utils.editor.putString("357", "ಪ");
        utils.editor.putString("358", "ಫ");
        utils.editor.putString("359", "ಬ");
        utils.editor.putString("360", "ಭ");
        utils.editor.putString("361", "ಮ");
        utils.editor.putString("362", "ಲ");
        utils.editor.putString("363", "ವ");
        utils.editor.putString("364", "ಶ");
        utils.editor.putString("365", "ಷ");
        utils.editor.putString("366", "ಸ");
        utils.editor.putString("367", "ಹ");
        utils.editor.putString("368", "ಕ್ಷ");
        utils.editor.putString("369", "ಳ");
        utils.editor.putString("370", "ಱ");
        // ctoc goes into the same commit as the table, so the flag is saved only together with the
        // table and the next onCreateInputView skips the rebuild.
        utils.editor.putInt("ctoc", 1);
        utils.editor.putInt("qwerty", 1);
        // commit() writes synchronously, so the table is on disk before the layouts are built and
        // the first key is read.
        utils.editor.commit();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // The view is left to the default teardown; all keyboard state stays in utils for the next
        // input view.
        super.onFinishInputView(finishingInput);
    }

}
