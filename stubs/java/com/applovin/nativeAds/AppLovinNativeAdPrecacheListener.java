package com.applovin.nativeAds;

/** Stand-in for the AppLovin SDK's native ad precache listener, which can't be had here. */
public interface AppLovinNativeAdPrecacheListener {

    void onNativeAdImagesPrecached(AppLovinNativeAd ad);

    void onNativeAdVideoPreceached(AppLovinNativeAd ad);

    void onNativeAdImagePrecachingFailed(AppLovinNativeAd ad, int errorCode);

    void onNativeAdVideoPrecachingFailed(AppLovinNativeAd ad, int errorCode);
}
