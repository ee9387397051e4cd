/*
 * Shows the keyboard's settings screen: sound and vibration toggles, a grid of theme colours, and
 * share, more-apps and rate buttons. Every choice is committed at once to the same "kannada"
 * preference file that the keyboard service reads through utils, and a confirmed colour is also
 * applied to the live keyboard view when one exists. Button clicks go through the activity's own
 * onClick, which dispatches by view id.
 */
package com.mivonia.kannadakeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.mivonia.kannadakeyboard.adapter.ThemeImageAdapter;
import com.mivonia.kannadakeyboard.common.utils;

public class settings extends Activity implements View.OnClickListener {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // These shared utils fields are set again here because this screen can open before the
        // keyboard service has created its input view.
        utils.sharedpref = getSharedPreferences("kannada", MODE_PRIVATE);
        utils.editor = utils.sharedpref.edit();
        utils.am1 = (AudioManager) getSystemService(AUDIO_SERVICE);
        utils.vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        final ToggleButton ts = findViewById(R.id.sound);
        final ToggleButton tv = findViewById(R.id.vibrate);
        Button s = findViewById(R.id.share);
        Button m = findViewById(R.id.more);
        Button r = findViewById(R.id.rate);
        s.setOnClickListener(this);
        m.setOnClickListener(this);
        r.setOnClickListener(this);
        // The listeners are attached before setChecked below, so restoring the stored values fires
        // them. It rewrites the same values and may click or vibrate once. utils.kbv is set only in
        // MActivity.onCreateInputView, so the live keyboard is recoloured only if it exists.
        ts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is committed at once so the next key press uses it, and a sample
                // click plays at the chosen volume.
                utils.editor.putBoolean("sound", isChecked)
                        .commit();
                if (isChecked) {
                    utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
                } else {
                    utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0f);

                }

            }

        });
        tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is committed at once, and a 50 ms buzz is given as a sample when
                // vibration is turned on.
                utils.editor.putBoolean("vibrate", isChecked)
                        .commit();
                if (isChecked) {
                    utils.vb.vibrate(50);
                } else {
                    utils.vb.vibrate(0);

                }

            }

        });

        // Both toggles show the stored values, which default to off when unset or after a version
        // reset.
        ts.setChecked(utils.sharedpref.getBoolean("sound", false));
        tv.setChecked(utils.sharedpref.getBoolean("vibrate", false));

        GridView gv = findViewById(R.id.themeGV);
        // The adapter supplies the theme images; a grid position selects a colour in the click
        // handler below.
        gv.setAdapter(new ThemeImageAdapter(this));

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AlertDialog.Builder d = new AlertDialog.Builder(settings.this);
                d.setPositiveButton("OK", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The grid position maps to a colour resource by name: position 0 looks up
                        // "c1" and position 4 looks up "c5". The resolved colour is stored as
                        // kbvcolor, which the keyboard reads when it builds its view.
                        utils.editor.putInt("kbvcolor", getResources().getColor(getResources().getIdentifier("c" + (position + 1), "color", getPackageName())))
                                .commit();
                        if (utils.kbv != null) {
                            utils.kbv.setBackgroundColor(utils.sharedpref.getInt("kbvcolor", Color.BLUE));
                        }
                        dialog.dismiss();
                        // After a confirmed colour the settings screen closes.
                        settings.this.finish();
                    }

                });
                d.setNegativeButton("CANCEL", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the stored colour unchanged and keeps the settings screen
                        // open.
                        dialog.dismiss();
                    }
                });
                d.setTitle("Confirm");
                d.setMessage("Are you sure to set the selected theme color?");
                d.show();

            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                shareapp();
                break;
            case R.id.more:
                moreapps();
                break;
            case R.id.rate:
                rateme();
                break;

            default:

                break;
        }
    }

    public void rateme() {
        // The market scheme opens the store app's listing for this package. If no app handles it,
        // the exception is caught and nothing happens.
        utils.uri = Uri.parse("market://details?id=" + getPackageName());
        utils.i = new Intent(Intent.ACTION_VIEW, utils.uri);
        // The new-task flag lets the store open in its own task.
        utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(utils.i);
        } catch (ActivityNotFoundException e) {
        }

    }

    public void moreapps() {
        // The store search opens the same way, and it is silently ignored when no app can handle
        // it.
        utils.uri = Uri.parse("market://search?q=pub:samplepublisher");
        utils.i = new Intent(Intent.ACTION_VIEW, utils.uri);
        utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(utils.i);
        } catch (ActivityNotFoundException e) {
        }

    }

    public void shareapp() {
        utils.i = new Intent(Intent.ACTION_SEND);
        utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // add data to sharing Intent, this example sharing plain text.
        utils.i.setType("text/plain");
        utils.i.putExtra(Intent.EXTRA_SUBJECT, "SHARING " + getString(R.string.app_name) + " Application");
        utils.i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // The chooser lets the user pick the sharing app each time; the text carries a store web
        // link built from this package name.
        startActivity(Intent.createChooser(utils.i, "Share Via"));

    }
}
