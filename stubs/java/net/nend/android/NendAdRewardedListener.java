package net.nend.android;

/** Stand-in for the nend SDK's rewarded listener, which can't be had here. */
public interface NendAdRewardedListener extends NendAdVideoListener {

    void onRewarded(NendAdVideo video, NendAdRewardItem item);
}
