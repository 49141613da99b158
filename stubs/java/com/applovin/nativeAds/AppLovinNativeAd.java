package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the AppLovin SDK's native ad, which can't be had here: its media lie under
 * "applovin/" and its tracking under "track/applovin/" on the stand-in ad server.
 */
public class AppLovinNativeAd {

    private final long adId;
    private final String serverUrl;

    AppLovinNativeAd(long adId, String serverUrl) {
        this.adId = adId;
        this.serverUrl = serverUrl;
    }

    public long getAdId() {
        return adId;
    }

    /**
     * Title and description are fixed text here, where AppLovin gives the served ad's own.
     */
    public String getTitle() {
        return "AppLovin stand-in ad " + adId;
    }

    public String getDescriptionText() {
        return "A stand-in for an AppLovin native ad.";
    }

    public String getImageUrl() {
        return serverUrl + "applovin/image.png";
    }

    public String getVideoUrl() {
        return serverUrl + "applovin/movie.mp4";
    }

    public String getImpressionTrackingUrl() {
        return serverUrl + "track/applovin/impression?ad=" + adId;
    }

    public String getVideoStartTrackingUrl() {
        return serverUrl + "track/applovin/start?ad=" + adId;
    }

    public String getVideoEndTrackingUrl(int percentViewed, boolean firstPlay) {
        return serverUrl + "track/applovin/end?ad=" + adId + "&percent=" + percentViewed + "&first=" + firstPlay;
    }

    public void launchClickTarget(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl + "applovin/click?ad=" + adId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
