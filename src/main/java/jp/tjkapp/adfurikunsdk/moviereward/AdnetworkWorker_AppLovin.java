/*
 * Wraps the AppLovin incentivized interstitial as a mediation worker. initWorker sets the user
 * consent, stores the declared package and builds the interstitial for the zone id in extras.
 * preload then requests an ad through the shared listener, and isPrepared reports readiness to the
 * mediator's polling. play marks the worker as playing and shows the ad. The listener turns
 * AppLovin's load, playback and display callbacks into the base class's notify calls, clears
 * isLoading when a request ends, and preloads again once the ad is hidden; isLoading and the
 * playing state live in AdnetworkWorker.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

/**
 * AppLovin用ワーカーアダプター。One full-screen ad serves both reward and interstitial formats.
 */
class AdnetworkWorker_AppLovin extends AdnetworkWorker {

    public static final String ADNETWORK_KEY = "6000";
    public static final String ADNETWORK_NAME = "AppLovin";

    /**
     * Null until initWorker builds it, and null again after destroy; preload returns early and
     * isPrepared returns false while it is null, so play needs isPrepared to have been true first.
     */
    private AppLovinIncentivizedInterstitial interstitial;
    /**
     * One listener per worker, created on first use by getListener and reused for every preload
     * and show.
     */
    private AppLovinListener listener;

    @Override
    public boolean isEnable() {
        return isSdkAvailable(ADNETWORK_KEY, "com.applovin.sdk.AppLovinSdk");
    }

    @Override
    public String getAdnetworkKey() {
        return ADNETWORK_KEY;
    }

    @Override
    public String getAdnetworkName() {
        return ADNETWORK_NAME;
    }

    @Override
    public boolean isProvideTestMode() {
        return false;
    }

    @Override
    public void initWorker() {
        logger.debug("adfurikun", getAdnetworkTag() + ": init");
        // As in NativeAdWorker_6000, nothing is built without a valid sdk key, so preload does
        // nothing and isPrepared stays false.
        if (!AdfurikunSdk.hasAppLovinSdkKey()) {
            logger.error("adfurikun", getAdnetworkTag() + ": The sdk key setting is incorrect");
            return;
        }

        // The consent from UserInfo is set before the interstitial is built, so the value is in
        // place for the first request.
        AppLovinPrivacySettings.setHasUserConsent(UserInfo.hasUserConsent(), activity);

        String _package = extras.getString("package_name");
        // With no package name in extras a fixed placeholder text is stored instead, and
        // checkPackageName works on that; a given name is lowercased first.
        declaredPackage = TextUtils.isEmpty(_package) ? "パッケージ名が未設定" : _package.toLowerCase();
        checkPackageName();

        // The zone id from extras picks the placement, and the SDK instance is taken from the
        // application context.
        interstitial = AppLovinIncentivizedInterstitial.create(extras.getString("zone_id"), AppLovinSdk.getInstance(activity.getApplicationContext()));
    }

    @Override
    public void preload() {
        // One request at a time, and none while an ad is ready.
        if (interstitial == null || isLoading || interstitial.isAdReadyToDisplay()) {
            return;
        }
        isLoading = true;
        interstitial.preload(getListener());
    }

    @Override
    public boolean isPrepared() {
        // Ready and not playing: while this worker's ad is on screen it is not offered again, even
        // if AppLovin already holds the next ad.
        boolean ret = interstitial != null && interstitial.isAdReadyToDisplay() && !isPlayingNow();
        logger.debug("adfurikun", String.format("%s: try isPrepared: %s", getAdnetworkTag(), ret));
        return ret;
    }

    @Override
    public void play() {
        logger.debug("adfurikun", getAdnetworkTag() + ": play");
        // Playing is set before show, so isPrepared is false from the moment the ad is asked to
        // show.
        setPlaying(true);
        // The same listener object goes into both listener arguments, since it implements every
        // listener interface.
        interstitial.show(activity, getListener(), getListener());
    }

    @Override
    public void destroy() {
        super.destroy();
        interstitial = null;
    }

    private AppLovinListener getListener() {
        if (listener == null) {
            listener = new AppLovinListener();
        }
        return listener;
    }

    private class AppLovinListener implements AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener {
        @Override
        public void adReceived(AppLovinAd ad) {
            // isLoading is cleared in both outcomes so the next preload can send a new request.
            isLoading = false;
            logger.detail("adfurikun", getAdnetworkTag() + ": AppLovinAdLoadListener.adReceived");
            onLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // A failure notifies nothing; the worker stays unprepared, and the mediator's next
            // poll calls preload again.
            isLoading = false;
            logger.detail("adfurikun", getAdnetworkTag() + ": AppLovinAdLoadListener.failedToReceiveAd " + errorCode);
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            logger.detail("adfurikun", getAdnetworkTag() + ": AppLovinAdDisplayListener.adDisplayed");
        }

        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            logger.detail("adfurikun", getAdnetworkTag() + ": AppLovinAdVideoPlaybackListener.videoPlaybackBegan");
            // Start is notified when the video begins, not in adDisplayed, which only logs.
            notifyStart();
            notifyPlayStart();
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            logger.detail("adfurikun", getAdnetworkTag() + ": AppLovinAdVideoPlaybackListener.videoPlaybackEnded " + percentViewed);
            // Only a video watched to the end is rewarded and counted as finished.
            if (fullyWatched) {
                notifyRewardSuccess();
                notifyFinished();
            }
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            logger.detail("adfurikun", getAdnetworkTag() + ": AppLovinAdDisplayListener.adHidden");
            notifyClosed();
            notifyPlayEnd();
            // 複数回表示対応
            preload();
        }
    }
}
