package com.applovin.nativeAds;

import java.util.List;

/** Stand-in for the AppLovin SDK's native ad load listener, which can't be had here. */
public interface AppLovinNativeAdLoadListener {

    void onNativeAdsLoaded(List ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
