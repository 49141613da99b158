/*
 * Writes each ad event as one info-level line under a single tag: a fixed event phrase followed by
 * the bracketed list of values. Each public method only fixes the phrase and the order of its
 * values, so every line goes through log. The plain event methods take the zone and then the ad
 * id. The video methods take the zone and then the campaign id.
 */
package com.veltanex.logger;

import android.util.Log;

import com.veltanex.cache.AdType;

import java.util.Arrays;

/**
 * The in-house SDK's log of ad events, one line each: the event, then its zone and ad values.
 */
public class AdLogger {
    private static final String TAG = "VeltaNex";

    /**
     * Arrays.toString prints null entries as "null" and no values as "[]". For example,
     * log("start", "z1", "a9") writes "start [z1, a9]", and logInvalidHolder writes "no ad to show
     * []".
     */
    private static void log(String event, Object... values) {
        Log.i(TAG, event + " " + Arrays.toString(values));
    }

    public static void logAdvertisingId(String adId) {
        log("advertising id", adId);
    }

    public static void logAdvertisingIdFailed() {
        log("advertising id not available");
    }

    /**
     * The line reads "not configured" with the type before the zone, the same order as the other
     * zone-refusal methods below.
     */
    public static void logNotInitialized(AdType type, String zoneId) {
        log("not configured", type, zoneId);
    }

    public static void logCannotPlay(AdType type, String zoneId) {
        log("another ad is playing", type, zoneId);
    }

    public static void logNotReady(AdType type, String zoneId) {
        log("no ready ad", type, zoneId);
    }

    public static void logInvalidAdType(AdType type, String zoneId) {
        log("invalid ad type", type, zoneId);
    }

    public static void logNetworkError(AdType type, String zoneId) {
        log("network not connected", type, zoneId);
    }

    public static void logInvalidHolder() {
        log("no ad to show");
    }

    /**
     * Unlike the other event methods, the campaign id comes before the zone here.
     */
    public static void logImpression(String campaignId, String zoneId, String adId) {
        log("impression", campaignId, zoneId, adId);
    }

    public static void logStart(String zoneId, String adId) {
        log("start", zoneId, adId);
    }

    public static void logPause(String zoneId, String adId) {
        log("pause", zoneId, adId);
    }

    public static void logResume(String zoneId, String adId) {
        log("resume", zoneId, adId);
    }

    public static void logSkip(String zoneId, String adId) {
        log("skip", zoneId, adId);
    }

    public static void logReplay(String zoneId, String adId) {
        log("replay", zoneId, adId);
    }

    public static void logFinish(String zoneId, String adId) {
        log("finish", zoneId, adId);
    }

    public static void logClick(String zoneId, String adId) {
        log("click", zoneId, adId);
    }

    /**
     * The code is boxed into the values and a null detail prints as text, so error 5 with no
     * detail for zone z1 and ad a9 logs "error [z1, a9, 5, null]".
     */
    public static void logError(String zoneId, String adId, int code, String detail) {
        log("error", zoneId, adId, code, detail);
    }

    /**
     * Video lines put the campaign id second, where the plain lines above put the ad id.
     */
    public static void logVideoStart(String zoneId, String campaignId) {
        log("video start", zoneId, campaignId);
    }

    public static void logVideoPause(String zoneId, String campaignId) {
        log("video pause", zoneId, campaignId);
    }

    public static void logVideoResume(String zoneId, String campaignId) {
        log("video resume", zoneId, campaignId);
    }

    public static void logVideoSkip(String zoneId, String campaignId) {
        log("video skip", zoneId, campaignId);
    }

    public static void logVideoReplay(String zoneId, String campaignId) {
        log("video replay", zoneId, campaignId);
    }

    public static void logVideoFinish(String zoneId, String campaignId) {
        log("video finish", zoneId, campaignId);
    }

    public static void logVideoClick(String zoneId, String campaignId) {
        log("video click", zoneId, campaignId);
    }
}
