/*
 * Loads one native ad through the AppLovin native ad service, precaches its image or video, and
 * hands it to the base worker as a prepared ad. initWorker must run first: it records whether an
 * SDK key is set, applies the user consent flag and checks the package name, and preload does
 * nothing when the key was missing. preloadNativeAds creates the SDK instance lazily, requests
 * ads, and posts to the handler to precache the first one. The first successful precache callback
 * stores that ad in nativeAd and reports its info, and failures become errors. The play and click
 * hooks then send tracking postbacks or open the click target for the stored ad, and destroy
 * clears both references.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.text.TextUtils;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.ad.util.CommonUtils;
import com.ad.util.HandlerUtils;

import java.util.List;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError.MovieErrorType;

class NativeAdWorker_6000 extends NativeAdWorker {

    /**
     * Created lazily by preloadNativeAds and reused for postbacks; sendPostback does nothing while
     * it is null, so no tracking is sent before the first preload or after destroy.
     */
    protected AppLovinSdk applovinSdk = null;
    /**
     * Holds the first ad whose resources finished precaching; once it is set, later successful
     * precache callbacks return early, so only destroy lets a new ad be stored.
     */
    private AppLovinNativeAd nativeAd;
    private boolean sdkKeyValid;

    @Override
    protected void resume() {

    }

    @Override
    protected View getView() {
        // No view is supplied; the ad's content reaches callers through the info object built in
        // handleNativeAd.
        return null;
    }

    @Override
    protected void preload() {
        if (!sdkKeyValid) {
            return;
        }

        // Requests a single ad; the load callback only ever uses the first element of the result.
        preloadNativeAds(1);
    }

    @Override
    protected void pause() {

    }

    @Override
    protected String getAdnetworkKey() {
        return "6000";
    }

    @Override
    boolean isPrepared() {
        // Prepared means an ad is stored and it carries a non-empty video URL or image URL; with
        // no stored ad the answer is false.
        if (nativeAd != null) {
            return (CommonUtils.isNotEmpty(nativeAd.getVideoUrl())
                    || CommonUtils.isNotEmpty(nativeAd.getImageUrl()));
        }
        return false;
    }

    @Override
    public void initWorker() {
        // sdkKeyValid takes the value of AdfurikunSdk.hasAppLovinSdkKey(). When it is false, setup
        // stops here and preload never requests ads.
        sdkKeyValid = AdfurikunSdk.hasAppLovinSdkKey();
        if (!sdkKeyValid) {
            logger.error("adfurikun", "MovieNativeAd_6000 : The sdk key setting is incorrect");
            return;
        }

        // Consent is pushed to the SDK privacy settings before any request, because preload only
        // issues requests after sdkKeyValid has been set true above.
        AppLovinPrivacySettings.setHasUserConsent(UserInfo.hasUserConsent(), activity);

        String _package = extras.getString("package_name");
        // An empty package name is replaced by a fixed text; any other value is lowercased before
        // checkPackageName runs.
        declaredPackage = TextUtils.isEmpty(_package) ? "パッケージ名が未設定" : _package.toLowerCase();

        checkPackageName();
    }

    @Override
    public boolean isEnable() {
        // Delegates to the base availability check with this network's key and the SDK's class
        // name.
        return isSdkAvailable("6000", "com.applovin.sdk.AppLovinSdk");
    }

    public void preloadNativeAds(int capacity) {
        if (applovinSdk == null) {
            // The SDK instance is obtained from the application context rather than the activity
            // and is kept for later postbacks.
            applovinSdk = AppLovinSdk.getInstance(activity.getApplicationContext());
        }
        try {
            applovinSdk.getNativeAdService().loadNativeAds(capacity, new AppLovinNativeAdLoadListener() {
                @Override
                public void onNativeAdsLoaded(final List ads) {
                    // The loaded result is handled in a task posted to the worker's handler.
                    HandlerUtils.post(handler, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only the first ad is used; an empty list throws here, and the
                                // catch below turns that into a NO_AD error.
                                AppLovinNativeAd loadedAd = (AppLovinNativeAd) ads.get(0);
                                applovinSdk.getNativeAdService().precacheResources(loadedAd, new AppLovinNativeAdPrecacheListener() {
                                    @Override
                                    public void onNativeAdImagesPrecached(AppLovinNativeAd appLovinNativeAd) {
                                        // If the image or the video callback has already stored an
                                        // ad, this later callback changes nothing.
                                        if (nativeAd != null) {
                                            return;
                                        }
                                        // This path needs an image URL; a precached ad without one
                                        // is reported as NO_AD.
                                        if (appLovinNativeAd.getImageUrl() != null) {
                                            logger.debug("adfurikun", "MovieNativeAd_6000: AppLovinNativeAdPrecacheListener.onNativeAdImagesPrecached");
                                            handleNativeAd(appLovinNativeAd);
                                        } else {
                                            notifyError(new AdfurikunMovieError(MovieErrorType.NO_AD));
                                        }
                                    }

                                    @Override
                                    public void onNativeAdVideoPreceached(AppLovinNativeAd appLovinNativeAd) {
                                        if (nativeAd != null) {
                                            return;
                                        }
                                        // The video path needs a video URL; a precached ad without
                                        // one is reported as NO_AD.
                                        if (appLovinNativeAd.getVideoUrl() != null) {
                                            logger.debug("adfurikun", "MovieNativeAd_6000: AppLovinNativeAdPrecacheListener.onNativeAdVideoPreceached");
                                            handleNativeAd(appLovinNativeAd);
                                        } else {
                                            notifyError(new AdfurikunMovieError(MovieErrorType.NO_AD));
                                        }
                                    }

                                    @Override
                                    public void onNativeAdImagePrecachingFailed(AppLovinNativeAd appLovinNativeAd, int errorCode) {
                                        logger.debug("adfurikun", "MovieNativeAd_6000: AppLovinNativeAdPrecacheListener.onNativeAdImagePrecachingFailed");
                                        // The SDK error code is not used; every precache failure
                                        // reports NO_AD.
                                        notifyError(new AdfurikunMovieError(MovieErrorType.NO_AD));
                                    }

                                    @Override
                                    public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd appLovinNativeAd, int errorCode) {
                                        logger.debug("adfurikun", "MovieNativeAd_6000: AppLovinNativeAdPrecacheListener.onNativeAdVideoPrecachingFailed");
                                        notifyError(new AdfurikunMovieError(MovieErrorType.NO_AD));
                                    }
                                });
                            } catch (Exception e) {
                                notifyError(new AdfurikunMovieError(MovieErrorType.NO_AD));
                            }
                        }
                    });
                }

                @Override
                public void onNativeAdsFailedToLoad(int errorCode) {
                    MovieErrorType type;
                    // Maps the load error code: -103 becomes NO_NETWORK, 204 becomes NO_AD, and
                    // any other value becomes OTHER_ERROR, so a code of 500 reports OTHER_ERROR.
                    switch (errorCode) {
                        case -103:
                            type = MovieErrorType.NO_NETWORK;
                            break;
                        case 204:
                            type = MovieErrorType.NO_AD;
                            break;
                        default:
                            type = MovieErrorType.OTHER_ERROR;
                            break;
                    }
                    notifyError(new AdfurikunMovieError(type));
                }
            });
        } catch (Exception e) {
            // An exception raised while issuing the request itself also reports NO_AD.
            notifyError(new AdfurikunMovieError(MovieErrorType.NO_AD));
        }
    }

    private void notifyError(AdfurikunMovieError error) {
        notifyAdError(error);
    }

    private void handleNativeAd(AppLovinNativeAd appLovinNativeAd) {
        // The ad is stored first so that isPrepared and the play and click hooks see it; its id,
        // description, title, image URL and video URL are then passed to notifyAdInfo.
        nativeAd = appLovinNativeAd;
        notifyAdInfo(new AdfurikunMovieNativeAdInfo(this, "6000", String.valueOf(nativeAd.getAdId()),
                nativeAd.getDescriptionText(), nativeAd.getTitle(), nativeAd.getImageUrl(), nativeAd.getVideoUrl()));
    }

    @Override
    protected void notifyPlayStart() {
        super.notifyPlayStart();

        // Impression and video-start postbacks are sent together when playback starts;
        // sendPostback skips a null URL.
        if (nativeAd != null) {
            sendPostback(nativeAd.getImpressionTrackingUrl());
            sendPostback(nativeAd.getVideoStartTrackingUrl());
        }
    }

    @Override
    protected void notifyPlayFinish(boolean isComplete) {
        super.notifyPlayFinish(isComplete);

        if (nativeAd != null) {
            // The end-tracking URL is built from 100 and the completion flag, so the postback
            // differs for complete and incomplete playback.
            sendPostback(nativeAd.getVideoEndTrackingUrl(100, isComplete));
        }
    }

    @Override
    protected void onClick() {
        super.onClick();

        if (nativeAd != null) {
            // Opening the click target needs the activity; with no stored ad the click only
            // reaches the base class.
            nativeAd.launchClickTarget(activity);
        }
    }

    private void sendPostback(String url) {
        // Postbacks are fire-and-forget: the listener ignores both success and failure.
        if (applovinSdk != null && url != null) {
            applovinSdk.getPostbackService().dispatchPostbackAsync(url, new AppLovinPostbackListener() {
                @Override
                public void onPostbackSuccess(String urlString) {
                }

                @Override
                public void onPostbackFailure(String urlString, int errorCode) {
                }
            });
        }
    }

    @Override
    protected void destroy() {
        super.destroy();

        // Clearing the SDK reference stops postbacks, and the next preload obtains the instance
        // again; clearing nativeAd makes isPrepared false and lets the next precache store a new
        // ad.
        applovinSdk = null;
        nativeAd = null;
    }
}
