/*
 * Gives apps static calls to configure the SDK, ask whether a zone is ready, and show reward,
 * interstitial or billboard ads. Every show goes through the private show: it checks the network,
 * asks AdSession to prepare the zone's ad of the type, starts the session with the zone's ad data,
 * listener and placement, and then launches SugarAdActivity. The context for that launch is the
 * one VeltaNexManager holds after configure.
 */
package com.veltanex.sdk;

import android.content.Context;
import android.content.Intent;

import com.veltanex.AdAvailability;
import com.veltanex.AdSession;
import com.veltanex.SdkConfig;
import com.veltanex.VeltaNexManager;
import com.veltanex.cache.AdType;
import com.veltanex.listener.GlosssomAdsBillboardAdListener;
import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.listener.VeltaNexAdRewardListener;
import com.veltanex.logger.AdLogger;
import com.veltanex.sdk.GlossomBillBoardAdLayout.AdLayoutHorizontal;
import com.veltanex.sdk.GlossomBillBoardAdLayout.AdLayoutVertical;

/**
 * The public entry of the in-house ad SDK.
 */
public class VeltaNex {

    public enum VeltaNexError {
        NETWORK_ERROR,
        NO_READY,
        INVALID_AD_TYPE,
        NO_AD,
        VIDEO_PLAYER_ERROR
    }

    /**
     * Sets the SDK up for the app and fetches the ads of the zone once the advertising id is known.
     * Other zones are taken on when first asked about.
     */
    public static void configure(Context context, String tag, String appId, String zoneId) {
        VeltaNexManager.getInstance().configure(context, tag, appId);
        AdAvailability.getInstance().addZone(zoneId);
        SdkConfig.fetchAdvertisingInfo();
    }

    public static boolean isReady(String zoneId) {
        // Both conditions must hold, so a zone with a ready ad still reports false while the
        // network is down.
        return VeltaNexManager.isNetworkAvailable() && AdAvailability.isZoneReady(zoneId);
    }

    public static boolean showRewardVideo(String zoneId, VeltaNexAdListener listener) {
        return show(zoneId, AdType.REWARD, listener, AdLayoutVertical.MIDDLE, AdLayoutHorizontal.MIDDLE);
    }

    public static boolean showVideo(String zoneId, VeltaNexAdListener listener) {
        return show(zoneId, AdType.INTERSTITIAL, listener, AdLayoutVertical.MIDDLE, AdLayoutHorizontal.MIDDLE);
    }

    public static boolean showBillboardAd(String zoneId, GlosssomAdsBillboardAdListener listener) {
        // Billboards are placed at the bottom-left, while the two full-screen kinds use the middle
        // on both axes.
        return show(zoneId, AdType.BILL_BOARD, listener, AdLayoutVertical.BOTTOM, AdLayoutHorizontal.LEFT);
    }

    public static void closeBillboardAd() {
        AdSession.forceClose();
    }

    public static void setSugarAdRewardListener(VeltaNexAdRewardListener listener) {
        VeltaNexManager.getInstance().setRewardListener(listener);
    }

    /**
     * An option sent with each ad request (e.g. "bid_floor_ZONE").
     */
    public static void setClientOption(String key, String value) {
        // The pair goes into the manager's shared params map and is not tied to any one zone by
        // this call.
        VeltaNexManager.getInstance().getParams().put(key, value);
    }

    public static void addTestDevice(String deviceId) {
        VeltaNexManager.getInstance().addTestDevice(deviceId);
    }

    /**
     * Only int values are accepted here, and SugarUserAttribute.getString later returns them as
     * text; for example, 25 becomes "25".
     */
    public static void setUserAttribute(String key, int value) {
        SdkConfig.getUserAttribute().set(key, value);
    }

    /**
     * Starts the session of the zone's ad of the type and the ad activity that shows it.
     */
    private static boolean show(String zoneId, AdType adType, VeltaNexAdListener listener,
                                AdLayoutVertical vertical, AdLayoutHorizontal horizontal) {
        // A missing network is logged and refused before any session state is touched.
        if (!VeltaNexManager.isNetworkAvailable()) {
            AdLogger.logNetworkError(adType, zoneId);
            return false;
        }
        // When prepareAd refuses, false is returned and neither a session nor an activity is
        // started.
        if (!AdSession.getInstance().prepareAd(zoneId, adType)) {
            return false;
        }
        // The session is fully set up before the activity is launched.
        AdSession.getInstance().startSession(zoneId, AdAvailability.getAdData(zoneId, adType), listener, vertical, horizontal);
        Context context = VeltaNexManager.getInstance().getContext();
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an activity, such as the application context.
        context.startActivity(new Intent(context, SugarAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // True only means the activity was asked to start, not that the ad played.
        return true;
    }
}
