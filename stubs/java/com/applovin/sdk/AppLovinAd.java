package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad, which can't be had here. */
public class AppLovinAd {
}
