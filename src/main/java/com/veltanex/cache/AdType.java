/*
 * Four display kinds, passed by the entry class to sessions and log lines.
 */
package com.veltanex.cache;

/**
 * What an ad is shown as: full-screen reward or interstitial, billboard overlay, or feed (native).
 */
public enum AdType {
    REWARD,
    INTERSTITIAL,
    BILL_BOARD,
    FEED
}
