/*
 * Only success is kept; AdColony's reward also carries an amount, a name and a zone.
 */
package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's reward, which can't be had here. */
public class AdColonyReward {

    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
