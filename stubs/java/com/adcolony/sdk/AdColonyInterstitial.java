/*
 * show opens, rewards and closes at once, and only destroy expires an ad; AdColony ads also expire
 * with time.
 */
package com.adcolony.sdk;

/**
 * Stand-in for the AdColony SDK's interstitial, which can't be had here: show opens it, rewards a
 * registered reward listener and closes it; destroy ends it, so a later close cancels nothing.
 */
public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private boolean showing;
    private boolean destroyed;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public boolean show() {
        if (destroyed || showing) {
            return false;
        }
        showing = true;
        AdColony.post(() -> {
            listener.onOpened(this);
            if (AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(true));
            }
            listener.onClosed(this);
        });
        return true;
    }

    /** True when the ad was showing. */
    public boolean cancel() {
        boolean wasShowing = showing;
        showing = false;
        return wasShowing;
    }

    public boolean destroy() {
        destroyed = true;
        showing = false;
        return true;
    }
}
