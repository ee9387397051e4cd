/*
 * Holds keyboard, audio, vibration, preference, intent and ad objects in public static fields
 * shared across the process; nothing here creates them, so each stays null until some caller
 * assigns it.
 */
package com.mivonia.kannadakeyboard.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivonia.kannadakeyboard.myKeyboardView;

public class utils {

    public static AudioManager am1;
    public static Vibrator vb;
    public static myKeyboardView kbv;
    public static Keyboard k1kb,k2kb,Qkb, ckb ;
    public static Keyboard skb;
    public static Keyboard Akb;
    public static SharedPreferences sharedpref;
    /**
     * Changes made through this editor are stored only after apply or commit is called.
     */
    public static SharedPreferences.Editor editor;
    public static Intent i;
    public static InterstitialAd iad;
    public static AdRequest adri, adrb;
    public static AdView adv;
    public static Uri uri;

}
