/*
 * Every request fills, whatever the zone, and configure does nothing; AdColony can leave requests
 * unfilled.
 */
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the AdColony SDK, an ad service that can't be had here: every request is filled. */
public class AdColony {

    static AdColonyRewardListener rewardListener;

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void configure(Context context, AdColonyAppOptions options, String appId, String[] zoneIds) {
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, Object adOptions) {
        post(() -> listener.onRequestFilled(new AdColonyInterstitial(listener)));
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void removeRewardListener() {
        rewardListener = null;
    }
}
