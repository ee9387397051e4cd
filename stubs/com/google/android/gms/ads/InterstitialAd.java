/*
 * Stand-in for the ad service's full-screen ad: MActivity only creates it and names its ad unit.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }
}
