package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's postback listener, which can't be had here. */
public interface AppLovinPostbackListener {

    void onPostbackSuccess(String url);

    void onPostbackFailure(String url, int errorCode);
}
