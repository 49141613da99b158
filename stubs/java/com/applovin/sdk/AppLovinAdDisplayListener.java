package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad display listener, which can't be had here. */
public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
