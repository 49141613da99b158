package net.nend.android;

import android.content.Context;

/** Stand-in for the nend SDK's rewarded video, which can't be had here: a play-through rewards. */
public class NendAdRewardedVideo extends NendAdVideo {

    /**
     * Ignores every argument, unlike nend.
     */
    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    @Override
    void onPlayedThrough() {
        ((NendAdRewardedListener) listener).onRewarded(this, new NendAdRewardItem());
    }
}
