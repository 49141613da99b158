/*
 * Runs a native video ad through the VeltaNex SDK within the worker life cycle. initWorker reads
 * app_id and zone_id from extras, registers a test device when needed, applies a per-zone bid
 * floor and configures the SDK once. preload creates the native ad for the zone and loads it. The
 * listener stores the loaded ad info, which the prepared check, play, resizing and error mapping
 * all test, and it reports playback start and finish once. destroy releases the ad and clears the
 * listener and the info.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;
import android.view.View;

import com.ad.util.CommonUtils;
import com.veltanex.listener.VeltaNexNativeAdListener;
import com.veltanex.sdk.VeltaNex;
import com.veltanex.sdk.GlossomNativeAd;
import com.veltanex.sdk.GlossomNativeAdInfo;

import java.util.HashMap;

/**
 * Native video worker built on VeltaNex. Subclasses set adnetworkKey and adnetworkName, and the
 * key is used for logging, availability checks and reported ad info.
 */
class NativeAdWorker_Sugar extends NativeAdWorker {

    protected String adnetworkKey;
    protected String adnetworkName;

    private String veltaNexAppId;
    private String zoneId;

    /**
     * Static, so it is shared by every subclass instance; the first worker to init with a zone id
     * configures the SDK with its own app and zone ids.
     */
    private static boolean configured = false;

    private GlossomNativeAd nativeAd;
    /**
     * Non-null once a load has finished; play, resizing and isPrepared act only while both this
     * and nativeAd are set.
     */
    private GlossomNativeAdInfo adInfo;
    private VeltaNexNativeAdListener adListener;

    @Override
    void initWorker() {
        logger.debug("adfurikun", getLogTag() + ": init");

        if (activity == null) {
            return;
        }

        // Opted-out users are always registered as a test device; otherwise testMode decides.
        if (AdfurikunSdk.isOptedOut()) {
            enableTestDevice(true);
        }
        else {
            enableTestDevice(testMode);
        }

        veltaNexAppId = extras.getString("app_id");
        zoneId = extras.getString("zone_id");
        // Without a zone id the bid floor and SDK configuration are skipped, and preload will not
        // create an ad either.
        if (CommonUtils.isEmpty(zoneId)) {
            logger.warning("adfurikun", String.format("%s: zone_id is empty", getLogTag()));
            return;
        }

        setBidFloor(extras);

        // VeltaNex is configured only once per process
        if (!configured) {
            String version = "adfully_ver:2.20.3";
            VeltaNex.configure(activity, version, veltaNexAppId, zoneId);
            configured = true;
        }
    }

    @Override
    protected void preload() {
        // The ad object is created once and reused until destroy.
        if (nativeAd == null && CommonUtils.isNotEmpty(zoneId)) {
            nativeAd = new GlossomNativeAd(activity, zoneId);
            nativeAd.setVeltaNexNativeAdListener(getAdListener());
        }

        // A load is requested only for an ad object and while no ad info has arrived. After
        // onVeltaNexLoadFinish, repeated preloads do nothing.
        if (nativeAd != null && adInfo == null) {
            nativeAd.load();
        }
    }

    @Override
    boolean isPrepared() {
        if (nativeAd != null && adInfo != null) return true;
        return false;
    }

    @Override
    View getView() {
        return nativeAd.getNativeAdView();
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        // Size changes that arrive before a load finishes are dropped, not queued.
        if (nativeAd == null || adInfo == null) return;

        nativeAd.setupNativeAdView(width, height);
    }

    @Override
    protected void play() {
        // Playing before a load has finished reports PLAYER_ITEM_PLAY_FAILURE instead of calling
        // the SDK.
        if (nativeAd != null && adInfo != null) {
            nativeAd.play();
        }
        else {
            AdfurikunMovieError error = new AdfurikunMovieError();
            error.setErrorType(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE);
            notifyAdError(error);
        }
    }

    @Override
    protected void changeAdSize(int width, int height) {
        if (nativeAd == null || adInfo == null) return;

        nativeAd.changeAdSize(width, height);
    }

    private VeltaNexNativeAdListener getAdListener() {
        if (adListener != null) return adListener;

        adListener = new VeltaNexNativeAdListener() {

            @Override
            public void onVeltaNexLoadFinish(GlossomNativeAdInfo info) {
                logger.debug("adfurikun",
                        String.format("%s: VeltaNexNativeAdListener.onVeltaNexLoadFinish zoneId = %s",
                                getLogTag(),
                                info.getZoneId()
                        ));

                // Storing info first makes isPrepared true and makes later errors count as
                // playback failures.
                adInfo = info;
                notifyAdInfo(new AdfurikunMovieNativeAdInfo(
                        NativeAdWorker_Sugar.this,
                        getAdnetworkKey(),
                        info.getZoneId(),
                        info.getTitle(),
                        ""
                ));
            }

            @Override
            public void onVeltaNexError(VeltaNex.VeltaNexError e) {
                logger.debug("adfurikun",
                        String.format("%s: VeltaNexNativeAdListener.onVeltaNexError error = %s",
                                getLogTag(),
                                e.name()
                        ));

                AdfurikunMovieError error;
                // An error before any ad info is a failed load (NO_AD); an error after it is a
                // failed playback.
                if (adInfo == null) {
                    error = new AdfurikunMovieError();
                    error.setErrorType(AdfurikunMovieError.MovieErrorType.NO_AD);
                    notifyAdError(error);
                }
                else {
                    error = new AdfurikunMovieError();
                    error.setErrorType(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE);
                    notifyAdError(error);
                }
            }

            @Override
            public void onVeltaNexVideoStart(String zoneId) {
                logger.debug("adfurikun",
                        String.format("%s: VeltaNexNativeAdListener.onVeltaNexVideoStart zoneId = %s",
                                getLogTag(),
                                zoneId
                        ));

                // Once a finish has been reported, alreadyPlayed becomes true, and later start
                // and finish callbacks are ignored.
                if (alreadyPlayed) return;

                notifyPlayStart();
            }

            @Override
            public void onVeltaNexVideoFinish(String zoneId) {
                logger.debug("adfurikun",
                        String.format("%s: VeltaNexNativeAdListener.onVeltaNexVideoFinish zoneId = %s",
                                getLogTag(),
                                zoneId
                        ));

                if (alreadyPlayed) return;

                // Finish is reported with true before the flag is set, so a second finish callback
                // does nothing.
                notifyPlayFinish(true);
                alreadyPlayed = true;
            }

        };

        return adListener;
    }

    private void enableTestDevice(boolean enable) {
        if (enable && activity != null) {
            // Registers the id from getAdfurikunIdInternal as a test device; calling with false
            // does not undo an earlier registration.
            VeltaNex.addTestDevice(AdfurikunSdk.getAdfurikunIdInternal(false));
        }
    }

    /**
     * Looks up the zone id in the fp map from extras; zone z1 with fp {z1: 0.5} sets client option
     * bid_floor_z1 to 0.5. A missing map or an empty value sets nothing.
     */
    private void setBidFloor(Bundle extras) {
        if (extras == null
                || CommonUtils.isEmpty(zoneId)) {
            return;
        }

        //noinspection unchecked
        HashMap<String, String> fp = (HashMap<String, String>) extras.getSerializable("fp");
        if (fp == null) return;

        String bidFloor = fp.get(zoneId);
        if (!CommonUtils.isEmpty(bidFloor)) {
            VeltaNex.setClientOption("bid_floor_"+zoneId, bidFloor);
        }
    }

    /**
     * Yields tags such as MovieNativeAd_6999, built from the subclass key.
     */
    private String getLogTag() {
        return "MovieNativeAd_" + getAdnetworkKey();
    }

    @Override
    boolean isEnable() {
        // Uses the subclass key, so each subclass is checked separately against the same SDK
        // class.
        return super.isSdkAvailable(adnetworkKey, "com.veltanex.sdk.VeltaNex");
    }

    @Override
    String getAdnetworkKey() {
        return adnetworkKey;
    }

    @Override
    protected void destroy() {
        // adListener and adInfo are dropped so that a later preload builds and loads a fresh one.
        super.destroy();

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        adListener = null;
        adInfo = null;
    }

}
