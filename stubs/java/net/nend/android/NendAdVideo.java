package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the nend SDK's video ad, an ad service that can't be had here: a load fills, a show
 * plays through once, and a show without a network connection fails to play.
 */
public abstract class NendAdVideo {

    NendAdVideoListener listener;
    private boolean loaded;

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd() {
        post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onLoaded(this);
            }
        });
    }

    public void showAd(Activity activity) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean playable = loaded && network != null && network.isConnected();
        loaded = false;
        // The callbacks fire together with no playback, where nend plays the video in between.
        post(() -> {
            if (listener == null) {
                return;
            }
            if (!playable) {
                listener.onFailedToPlay(this);
                return;
            }
            listener.onShown(this);
            listener.onStarted(this);
            listener.onCompleted(this);
            onPlayedThrough();
            listener.onClosed(this);
        });
    }

    void onPlayedThrough() {
    }

    public void setMediationName(String mediationName) {
    }

    /**
     * Empty here, as is setMediationName, where nend keeps both.
     */
    public void setUserFeature(NendAdUserFeature userFeature) {
    }

    public void releaseAd() {
        loaded = false;
    }
}
