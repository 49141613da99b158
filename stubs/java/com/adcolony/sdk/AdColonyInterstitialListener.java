package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's interstitial listener, which can't be had here. */
public interface AdColonyInterstitialListener {

    void onRequestFilled(AdColonyInterstitial ad);

    void onRequestNotFilled(AdColonyZone zone);

    void onOpened(AdColonyInterstitial ad);

    void onClosed(AdColonyInterstitial ad);

    void onClicked(AdColonyInterstitial ad);

    void onExpiring(AdColonyInterstitial ad);
}
