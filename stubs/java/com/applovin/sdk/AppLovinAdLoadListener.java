package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad load listener, which can't be had here. */
public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
