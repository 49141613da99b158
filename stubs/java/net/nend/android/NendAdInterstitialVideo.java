package net.nend.android;

import android.content.Context;

/** Stand-in for the nend SDK's interstitial video, which can't be had here. */
public class NendAdInterstitialVideo extends NendAdVideo {

    /**
     * Ignores every argument, unlike nend.
     */
    public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
    }

    public void setAdListener(NendAdVideoListener listener) {
        this.listener = listener;
    }
}
