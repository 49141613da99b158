package com.applovin.nativeAds;

import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppLovin SDK's native ad service, which can't be had here: every load is filled
 * and every precache succeeds.
 */
public class AppLovinNativeAdService {

    private static long lastAdId = 0;

    private final String serverUrl;

    public AppLovinNativeAdService(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        List<AppLovinNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new AppLovinNativeAd(++lastAdId, serverUrl));
        }
        AppLovinSdk.post(() -> listener.onNativeAdsLoaded(ads));
    }

    /**
     * Both precaches report done at once without fetching anything, where AppLovin downloads the
     * media first.
     */
    public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        AppLovinSdk.post(() -> {
            listener.onNativeAdImagesPrecached(ad);
            listener.onNativeAdVideoPreceached(ad);
        });
    }
}
