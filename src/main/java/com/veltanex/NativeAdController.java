/*
 * Controls one native video ad for a zone. load asks isReady, which checks the network, the zone,
 * the ad type, the ad data and the stored movie file, then reports the result to the listener,
 * trying once more after a delay if needed. A successful isReady leaves behind mHolder and
 * mMovieFile, which setupNativeAdView needs before it will build the view. The playback and
 * visibility methods forward to that view and do nothing while it is absent. destroy releases the
 * view and drops the activity, listener, holder and file.
 */
package com.veltanex;

import android.app.Activity;
import android.view.View;

import com.ad.util.HandlerUtils;
import com.veltanex.cache.AdCreative;
import com.veltanex.error.AdError;
import com.veltanex.logger.AdLogger;
import com.veltanex.listener.VeltaNexNativeAdListener;
import com.veltanex.sdk.VeltaNex;
import com.veltanex.sdk.GlossomNativeAdInfo;
import com.veltanex.sdk.GlossomNativeAdView;
import com.veltanex.view.AdHolder;

import java.io.File;

public class NativeAdController {

    private Activity mActivity;

    private String mAppId;
    private String mZoneId;
    private File mMovieFile;
    private AdHolder mHolder;
    private GlossomNativeAdView mNativeAdView;
    private VeltaNexNativeAdListener mNativeAdListener;
    /**
     * Holds the error from the most recent failed isReady check; a later success does not clear
     * it.
     */
    private VeltaNex.VeltaNexError mAdsError;
    /**
     * True while a delayed readiness check is pending; onLoadFinish and onError both reset it.
     */
    private boolean isLoad = false;
    private static final int RELOAD_INTERVAL = 2000;

    public NativeAdController(Activity argActivity, String argZoneId) {
        mActivity = argActivity;
        mAppId = VeltaNexManager.getInstance().getAppId();
        mZoneId = argZoneId;
    }

    protected void setVeltaNexNativeAdListener(VeltaNexNativeAdListener listener) {
        mNativeAdListener = listener;
    }

    protected void load() {
        // If the ad is ready it is reported at once. Otherwise it is checked once more after
        // RELOAD_INTERVAL (2000 ms). If that fails too, the error recorded by the last isReady
        // call is reported. A load while that check is pending posts no second one; when it finds
        // the ad ready, the pending check reports nothing.
        if (isReady()) {
            onLoadFinish();
        } else if (!isLoad) {
            isLoad = true;
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Any onError or onLoadFinish in between, for example play() with no view,
                    // clears isLoad, so the pending check then ends here without reporting.
                    if (!isLoad) {
                        return;
                    }
                    if (isReady()) {
                        onLoadFinish();
                    } else {
                        onError(mAdsError);
                    }
                }
            }, RELOAD_INTERVAL);
        }
    }

    /**
     * Checks run in order and the first failure records its error and returns false. A full pass
     * replaces mHolder and mMovieFile with the current zone's ad.
     */
    protected boolean isReady() {
        if (!VeltaNexManager.isNetworkAvailable()) {
            AdLogger.logNetworkError(com.veltanex.cache.AdType.FEED, mZoneId);
            mAdsError = VeltaNex.VeltaNexError.NETWORK_ERROR;
            return false;
        }

        // ZoneId
        if (!AdAvailability.isZoneReady(mZoneId)) {
            AdLogger.logNotReady(com.veltanex.cache.AdType.FEED, mZoneId);
            mAdsError = VeltaNex.VeltaNexError.NO_READY;
            return false;
        }

        if (!AdAvailability.isValidAdType(mZoneId)) {
            AdLogger.logInvalidAdType(com.veltanex.cache.AdType.FEED, mZoneId);
            mAdsError = VeltaNex.VeltaNexError.INVALID_AD_TYPE;
            return false;
        }

        // 広告データ
        com.veltanex.cache.AdData data = AdAvailability.getAdData(mZoneId, com.veltanex.cache.AdType.FEED);
        if (data == null) {
            mAdsError = VeltaNex.VeltaNexError.NO_AD;
            return false;
        }

        // The holder is replaced before the movie file lookup, so a lookup failure still leaves
        // the new holder in place.
        mHolder = new AdHolder(mZoneId, data);
        try {
            mMovieFile = AdFileStore.getInstance().getMovieFile(mHolder.getAdInfo().getMovieUrl(), mHolder.getZoneId());
        } catch (AdError e) {
            mAdsError = VeltaNex.VeltaNexError.NO_AD;
            return false;
        }

        return true;
    }

    /**
     * Does nothing until an isReady call has found a movie file. Any existing view is destroyed
     * first, so at most one view exists at a time.
     */
    protected void setupNativeAdView(int argWidth, int argHeight) {
        if (mMovieFile != null) {
            releaseMoviePlayer();
            mHolder.setWidth(argWidth);
            mHolder.setHeight(argHeight);
            mNativeAdView = new GlossomNativeAdView(mActivity, argWidth, argHeight);
            // The view gets the listener set at this moment; a later setVeltaNexNativeAdListener
            // changes only this controller's field.
            mNativeAdView.setVeltaNexNativeAdListener(mNativeAdListener);
            mNativeAdView.setupFromNativeAd(mAppId, mHolder, mMovieFile);
        }
    }

    protected View getNativeAdView() {
        return mNativeAdView;
    }

    protected void play() {
        if (mNativeAdView != null) {
            mNativeAdView.play();
        } else {
            // Playing before setupNativeAdView reports an error, and through onError it also
            // cancels any pending load check.
            onError(VeltaNex.VeltaNexError.VIDEO_PLAYER_ERROR);
        }
    }

    protected void pause() {
        if (mNativeAdView != null) {
            mNativeAdView.pause();
        }
    }

    protected void pauseByOperation() {
        if (mNativeAdView != null) {
            mNativeAdView.pauseByOperation();
        }
    }

    protected void resume() {
        if (mNativeAdView != null) {
            mNativeAdView.resume();
        }
    }

    protected void show() {
        if (mNativeAdView != null) {
            mNativeAdView.show();
        }
    }

    protected void hide() {
        if (mNativeAdView != null) {
            mNativeAdView.hide();
        }
    }

    protected void changeAdSize(int argAdWidth, int argAdHeight) {
        if (mNativeAdView != null) {
            mNativeAdView.changeAdSize(argAdWidth, argAdHeight);
        }
    }

    /**
     * A delayed load check still pending at this point still runs, but with the listener cleared
     * it reports nothing.
     */
    protected void destroy() {
        releaseMoviePlayer();

        mNativeAdListener = null;
        mMovieFile = null;
        mHolder = null;
        mActivity = null;
    }

    private void onLoadFinish() {
        if (mNativeAdListener != null) {
            // The listener gets an empty string when the ad info has no thumbnail.
            String thumbUrl = "";
            // mHolder is set here because every caller reaches this method only after isReady has
            // returned true.
            AdCreative thumb = mHolder.getAdInfo().getThumbnail();
            if (thumb != null) {
                thumbUrl = thumb.getUrl();
            }

            mNativeAdListener.onVeltaNexLoadFinish(new GlossomNativeAdInfo(mAppId, mZoneId, thumbUrl));
        }

        isLoad = false;
    }

    private void onError(VeltaNex.VeltaNexError argError) {
        // A null error is not reported, but isLoad is still cleared.
        if (mNativeAdListener != null && argError != null) {
            mNativeAdListener.onVeltaNexError(argError);
        }

        isLoad = false;
    }

    private void releaseMoviePlayer() {
        if (mNativeAdView != null) {
            mNativeAdView.destroy();
            mNativeAdView = null;
        }
    }
}
