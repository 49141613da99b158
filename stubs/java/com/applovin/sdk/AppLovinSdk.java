package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.nativeAds.AppLovinNativeAdService;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here. Its ads' media and tracking
 * urls lie on the stand-in ad server that the host app's meta-data "adfurikun_delivery_url" names.
 */
public class AppLovinSdk {

    private final String serverUrl;

    private AppLovinSdk(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * A new instance is built on every call, unlike AppLovin, whose getInstance hands back one
     * shared instance.
     */
    public static AppLovinSdk getInstance(Context context) {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new AppLovinSdk(metaData == null ? null : metaData.getString("adfurikun_delivery_url"));
    }

    public AppLovinNativeAdService getNativeAdService() {
        return new AppLovinNativeAdService(serverUrl);
    }

    public AppLovinPostbackService getPostbackService() {
        return new AppLovinPostbackService();
    }
}
