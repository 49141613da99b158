package com.five_corp.ad;

import android.app.Activity;

/** Stand-in for the Five ad SDK's reward video, which can't be had here. */
public class FiveAdVideoReward extends FiveAdFullScreen {

    public FiveAdVideoReward(Activity activity, String slotId) {
        super(slotId);
    }
}
