package com.five_corp.ad;

import android.app.Activity;

/** Stand-in for the Five ad SDK's interstitial, which can't be had here. */
public class FiveAdInterstitial extends FiveAdFullScreen {

    public FiveAdInterstitial(Activity activity, String slotId) {
        super(slotId);
    }
}
