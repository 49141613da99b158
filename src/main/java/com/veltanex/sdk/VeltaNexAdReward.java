/*
 * Holds a reward ad's outcome and zone id in final fields, handed to VeltaNexAdRewardListener.
 * Both are fixed at construction and only read after that.
 */
package com.veltanex.sdk;

/**
 * The outcome of a reward ad: success is true when the movie was watched to its end.
 */
public class VeltaNexAdReward {
    private final boolean success;
    private final String zoneId;

    public VeltaNexAdReward(boolean success, String zoneId) {
        this.success = success;
        this.zoneId = zoneId;
    }

    public boolean success() {
        return success;
    }

    public String getZoneId() {
        return zoneId;
    }
}
